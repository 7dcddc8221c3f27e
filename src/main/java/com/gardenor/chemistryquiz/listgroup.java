package com.gardenor.chemistryquiz;

import java.util.ArrayList;
import java.util.List;

/* These are the objects for expandable lists */

public class listgroup {
    /**
     * The group heading shown in the list.
     */
    public String string;

    public listgroup (String string) {
        this.string = string;
    }
    /**
     * The entries shown when the group expands.
     */
    public final List<String>children = new ArrayList<>();
}
