/*
 * Lists model name prefixes that make getTextureFormatForDevice choose the RGBA4444 texture format
 * on Android. The method also chooses it for three manufacturer names and for a model named
 * exactly "droid". Otherwise, and on any other platform, it returns null.
 */
package com.draviria.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Locale;

public enum BadDevices {

    droid_x2,
    ally,
    milestone_x2,
    xt300,
    xt316,
    me525,
    gt_s5830,
    gt_i5500,
    gt_i5800,
    sph_m910,
    sph_m920,
    gt_s5570,
    gt_s5360,
    gt_i5503,
    shv_e120,
    sch_r880,
    sch_i100,
    sph_m900,
    gt_s5363,
    gt540,
    lg_gt540_swift,
    lg_p350,
    lg_e510,
    lg_c660,
    lg_ms910,
    htc_wildfire,
    thrive,
    e16,
    e15,
    e10,
    u20,
    t_mobile_mytouch_3g,
    hero200,
    htc_x515,
    zio,
    u8510,
    u8180,
    m865,
    m860,
    huawei_m860,
    u8650,
    huawei_u8652,
    t3020,
    n762,
    n860,
    zte_skate,
    zte_u,
    zte_t,
    wx445,
    zte_roamer,
    zte_t_u880,
    usccadr3305;

    /**
     * Maps '-' and '+' to '_' and lower-cases with the English locale, so the result does not
     * depend on the device locale, then tests the constant name as a prefix. For example "Ab-C1+x"
     * becomes "ab_c1_x", which matches a constant ab_c1. Spaces are left as they are; the caller
     * replaces them.
     */
    public boolean isSameDevice(String model){

        if (model == null) return false;

        return model.replace("-", "_").toLowerCase(Locale.ENGLISH).replace("+", "_").toLowerCase(Locale.ENGLISH)
                .startsWith(name().toLowerCase(Locale.ENGLISH));
    }

    public static Pixmap.Format getTextureFormatForDevice(){
        // Needs Gdx.app to be initialized.
        if(!Gdx.app.getType().equals(Application.ApplicationType.Android)) return null;

        // try to detect if this is a bad device for texture format
        String manufacturerName = Utilities.getDeviceManufacturerDetails();
        // Manufacturer names must match exactly, ignoring case; a match skips the model checks.
        if(manufacturerName!=null && (manufacturerName.toLowerCase(Locale.ENGLISH).equals("huawei")||manufacturerName.toLowerCase(Locale.ENGLISH).equals("kttech")||manufacturerName.toLowerCase(Locale.ENGLISH).equals("sharp"))){
            return Pixmap.Format.RGBA4444;
        }else {
            String modelName = Utilities.getDeviceModel();
            if (modelName != null) {
                // Spaces become underscores so that model names match the underscore-joined
                // constants.
                modelName = modelName.replaceAll(" ", "_");
                // An exact check, because a prefix test on "droid" would catch every model that
                // starts with it.
                if(modelName.toLowerCase(Locale.ENGLISH).equals("droid")){
                    return Pixmap.Format.RGBA4444;
                }

                // All matches return the same format, so the first match ends the scan.
                for (BadDevices device : BadDevices.values()) {
                    if (device.isSameDevice(modelName)) {
                        return Pixmap.Format.RGBA4444;
                    }
                }
            }
        }
        // null means no device-specific format was chosen.
        return null;
    }

}
