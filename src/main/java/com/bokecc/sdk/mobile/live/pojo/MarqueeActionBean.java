/*
 * Holds one marquee state: x and y positions and an alpha, read as doubles from a JSON object.
 * Each missing key defaults to 0.0 rather than failing.
 */
package com.bokecc.sdk.mobile.live.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarqueeActionBean implements Serializable {
    private double xpos, ypos, alpha;

    /**
     * If a key is present but getDouble cannot read its value as a number, JSONException is
     * thrown, so one bad field rejects the whole state.
     */
    public MarqueeActionBean(JSONObject jsonObj) throws JSONException {
        if(jsonObj.has("xpos")) {
            xpos = jsonObj.getDouble("xpos");
        } else {
            xpos = 0d;
        }
        if(jsonObj.has("ypos")) {
            ypos = jsonObj.getDouble("ypos");
        } else {
            ypos = 0d;
        }
        if(jsonObj.has("alpha")) {
            alpha = jsonObj.getDouble("alpha");
        } else {
            alpha = 0d;
        }
    }

    public double getXpos() {
        return xpos;
    }

    public void setXpos(double xpos) {
        this.xpos = xpos;
    }

    public double getYpos() {
        return ypos;
    }

    public void setYpos(double ypos) {
        this.ypos = ypos;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    @Override
    public String toString() {
        // MarqueeAction.toString prints its start and end states through this method.
        return "MarqueeActionBean{" +
                "xpos=" + xpos +
                ", ypos=" + ypos +
                ", alpha=" + alpha +
                '}';
    }
}
