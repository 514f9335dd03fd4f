package com.mivoria.z1.baiduai.parser;

import com.mivoria.z1.baiduai.exception.UnitError;

/**
 * Turns the text of a speech/dialogue service reply into a result object.
 *
 * @param <T> the result type
 */
public interface Parser<T> {
    T parse(String json) throws UnitError;
}
