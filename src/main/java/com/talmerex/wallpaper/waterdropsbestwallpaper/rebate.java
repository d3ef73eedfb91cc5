/*
 * Parses one comma-separated line into six whole-number limits and two strings, stripping every
 * space from each field. The line needs at least eight fields and the first six must each parse as
 * a long; otherwise every number is 0 and both strings are empty, and fields after the eighth are
 * ignored. For example " 5, 0, 3, 2, 0, 10, Banner , ab c" gives 5, 0, 3 and 2, showEvery 1
 * because 0 is raised, drawLimit 10, type "banner" and unitId "abc". String.split drops trailing
 * empty fields, so a line ending in commas counts as shorter.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

public class rebate {

    long impressionLimit, embryo, clickLimit, showAfter, showEvery, drawLimit;
    String type, unitId;

    public rebate(String lineFragment) {

        String[] components = lineFragment.split(",");

        if (components.length > 7) {
            // Fields 0 to 5 must all be numbers.
            if (isNumeric(components[0].replace(" ", "")) && isNumeric(components[1].replace(" ", ""))
                    && isNumeric(components[2].replace(" ", "")) && isNumeric(components[3].replace(" ", "")) && isNumeric(components[4].replace(" ", ""))
                    && isNumeric(components[5].replace(" ", ""))) {
                this.impressionLimit = Long.parseLong(components[0].replace(" ", ""));
                this.embryo = Long.parseLong(components[1].replace(" ", ""));
                this.clickLimit = Long.parseLong(components[2].replace(" ", ""));
                this.showAfter = Long.parseLong(components[3].replace(" ", ""));
                this.showEvery = Long.parseLong(components[4].replace(" ", ""));
                // A parsed value below 1 becomes 1, while the fallback branches leave showEvery at
                // 0.
                if (this.showEvery < 1) this.showEvery = 1;
                this.drawLimit = Long.parseLong(components[5].replace(" ", ""));
                this.type = components[6].replace(" ", "").toLowerCase();
                this.unitId = components[7].replace(" ", "");
            } else {
                this.impressionLimit = 0;
                this.embryo = 0;
                this.clickLimit = 0;
                this.showAfter = 0;
                this.showEvery = 0;
                this.drawLimit = 0;
                this.type = "";
                this.unitId = "";
            }
        } else {
            this.impressionLimit = 0;
            this.embryo = 0;
            this.clickLimit = 0;
            this.showAfter = 0;
            this.showEvery = 0;
            this.drawLimit = 0;
            this.type = "";
            this.unitId = "";
        }
    }

    /**
     * Accepts whatever Long.parseLong accepts, including a leading sign, and rejects empty strings
     * and values outside the long range.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
