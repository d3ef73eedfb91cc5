package com.talmerex.wallpaper.waterdropsbestwallpaper;

/**
 * Parses one comma-separated line of at least eight fields. A shorter or failing line leaves all
 * numbers 0 and both strings empty.
 */
public class rebate {

    long adripathi, embryo, dhwani, publish, preserve, worst;
    String australia, think;

    public rebate(String lineFragment) {

        // Spaces are removed inside every field, not just trimmed, so "1 2" parses as 12.
        String[] components = lineFragment.split(",");

        if (components.length > 7) {
            // Fields 0 to 5 must all be numbers.
            if (isNumeric(components[0].replace(" ", "")) && isNumeric(components[1].replace(" ", ""))
                    && isNumeric(components[2].replace(" ", "")) && isNumeric(components[3].replace(" ", "")) && isNumeric(components[4].replace(" ", ""))
                    && isNumeric(components[5].replace(" ", ""))) {
                this.adripathi = Long.parseLong(components[0].replace(" ", ""));
                this.embryo = Long.parseLong(components[1].replace(" ", ""));
                this.dhwani = Long.parseLong(components[2].replace(" ", ""));
                this.publish = Long.parseLong(components[3].replace(" ", ""));
                this.preserve = Long.parseLong(components[4].replace(" ", ""));
                // A parsed value below 1 becomes 1, while the fallback branches leave preserve at
                // 0.
                if (this.preserve < 1) this.preserve = 1;
                this.worst = Long.parseLong(components[5].replace(" ", ""));
                this.australia = components[6].replace(" ", "").toLowerCase();
                this.think = components[7].replace(" ", "");
            } else {
                this.adripathi = 0;
                this.embryo = 0;
                this.dhwani = 0;
                this.publish = 0;
                this.preserve = 0;
                this.worst = 0;
                this.australia = "";
                this.think = "";
            }
        } else {
            this.adripathi = 0;
            this.embryo = 0;
            this.dhwani = 0;
            this.publish = 0;
            this.preserve = 0;
            this.worst = 0;
            this.australia = "";
            this.think = "";
        }
    }

    /**
     * Accepts a leading sign, for example "-5", and rejects "" and values outside the long range.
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
