/*
 * Stores a total power raster's repeat count and the time one raster takes. Both are final and
 * exposed through plain getters.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.valuetypes.Time;

/**
 * The raster of a total power map: how often it repeats, and how long one raster takes.
 */
public class TPRasterData {

    private final int n_repeat;
    private final Time t_rect;

    public TPRasterData (int n_repeat, Time t_rect) {
        this.n_repeat = n_repeat;
        this.t_rect = t_rect;
    }

    public int getN_repeat() {
        return n_repeat;
    }

    public Time getT_rect() {
        return t_rect;
    }
}
