/*
 * Builds a new SetInfo list on each call from the fixed radius table. Each label is the number
 * plus the metre suffix, so 200 becomes "200米", and index i of the list matches RADII[i].
 */
package com.cyrerix.cqx.pojo;

import android.content.Context;

import java.util.ArrayList;

/**
 * 围栏半径的可选项，顺序与 FenceSetActivity 中点击位置对应的半径一致
 */
public class SetInfoDao {

    // 半径，单位米
    private static final int[] RADII = {50, 100, 200, 300, 500, 600, 800, 1000};

    private Context context;

    public SetInfoDao(Context context) {
        this.context = context;
    }

    public ArrayList<SetInfo> getSetInfos() {
        ArrayList<SetInfo> infos = new ArrayList<SetInfo>();
        for (int radius : RADII) {
            SetInfo info = new SetInfo();
            info.setName(radius + "米");
            infos.add(info);
        }
        return infos;
    }
}
