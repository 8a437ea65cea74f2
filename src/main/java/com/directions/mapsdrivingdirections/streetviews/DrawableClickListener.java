/*
 * Callback for a click on one of a view's four drawable sides, reported as DrawablePosition.
 */
package com.directions.mapsdrivingdirections.streetviews;

public
interface DrawableClickListener {
    public static
    enum DrawablePosition {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    ;

    public
    void onClick(DrawablePosition target);
}
