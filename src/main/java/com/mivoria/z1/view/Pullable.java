package com.mivoria.z1.view;

/**
 * A list that a pull-to-refresh layout can pull: it says whether it is scrolled to its top (so a
 * downward pull refreshes) or to its bottom (so an upward pull loads more).
 */
public interface Pullable {

    /** True when a downward pull may start, i.e. the content is at its top. */
    boolean canPullDown();

    /** True when an upward pull may start, i.e. the content is at its bottom. */
    boolean canPullUp();
}
