/*
 * Plain data holder that Gson fills from the JSON under "mitigate"; edges reads only ciao11,
 * ciao12 and ciao13.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

public class vishwanath {
    public String ciao11, ciao12, ciao13, ciao14, ciao15, ciao16, cdrom, ciao21, ciao22, ciao23, ciao24,
            ciao25, ciao26, ciao31, ciao32, ciao33, ciao34, ciao35, ciao36, sensors, right, lira;

    public long vyasa, georg, gabon, crisis, typo;
}
