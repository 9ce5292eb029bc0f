package com.prilatro.agile.views;

/**
 * Wrapper object for child reference
 *
 */
class Reference {

    /**
     * Position of the child within the layout.
     */
    int index;

    /**
     * Child bottom plus bottom padding, taken at first layout.
     */
    int position;

    Reference(int index, int position) {
        this.index = index;
        this.position = position;
    }
}
