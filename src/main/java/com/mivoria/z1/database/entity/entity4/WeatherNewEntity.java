/*
 * Holds the weather reply as plain data: one DataBean under data, with every reading kept as text.
 * WeatherEntity extends this class and adds a status, so both replies share these getters.
 */
package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;

/**
 * The weather shown on the home card: city, weather, temperature, humidity and air quality.
 */
public class WeatherNewEntity implements Serializable {
    /**
     * Null until setData is called, so code reading getData().getCity() needs a DataBean to have
     * been set first.
     */
    private DataBean data;

    public WeatherNewEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String that starts null, so a temperature or humidity must be parsed before
     * any arithmetic.
     */
    public static class DataBean implements Serializable {
        private String weather;
        private String city;
        private String humidity;
        private String air;
        private String temperature;

        public DataBean() {
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getAir() {
            return air;
        }

        public void setAir(String air) {
            this.air = air;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }
}
