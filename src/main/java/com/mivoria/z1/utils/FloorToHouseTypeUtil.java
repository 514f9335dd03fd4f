package com.mivoria.z1.utils;

/**
 * Room templates of a multi-floor house: each floor page asks the cloud for the rooms of a house
 * type ({@code house/addresstype/list?houseTypeCode=..}) chosen by the floor code ("-1", "1", "2"...).
 * "12" basement (garage, cellar), "10" ground floor (the flat template: living room, kitchen...),
 * "11" upper floors (bedrooms, study, balcony).
 */
public class FloorToHouseTypeUtil {
    public static final String BASEMENT = "12";
    public static final String GROUND_FLOOR = "10";
    public static final String UPPER_FLOOR = "11";

    public static String getHouseType(String floorCode) {
        int floor;
        try {
            floor = Integer.parseInt(floorCode == null ? "" : floorCode.trim());
        } catch (NumberFormatException e) {
            return GROUND_FLOOR;
        }
        if (floor < 0) {
            return BASEMENT;
        }
        if (floor <= 1) {
            return GROUND_FLOOR;
        }
        return UPPER_FLOOR;
    }
}
