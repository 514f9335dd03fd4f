package com.mivoria.z1.database.entity.entity4;

/**
 * Reply of the public weather service: its HTTP-like status (200 for a result) and the same
 * weather data as {@link WeatherNewEntity}, so the weather card shows either reply.
 */
public class WeatherEntity extends WeatherNewEntity {
    private int status;

    public WeatherEntity() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
