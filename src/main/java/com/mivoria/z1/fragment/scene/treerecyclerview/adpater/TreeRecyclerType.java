package com.mivoria.z1.fragment.scene.treerecyclerview.adpater;

/** How the groups of a tree list open. */
public enum TreeRecyclerType {
    /** Groups start closed; a tap on a group opens or closes it. */
    SHOW_DEFAULT,
    /** Groups start open; a tap on a group closes or opens it. */
    SHOW_EXPAND,
    /** Every row is always shown; groups cannot be closed. */
    SHOW_ALL
}
