/*
 * Pool of PointF objects: create returns a new zero point whenever the inherited ObjectPool needs
 * one, and the owning PianoView is kept in a field.
 */
package com.tallevel.voicechanger.views;

import android.graphics.PointF;

import lib.util.pool.base.ObjectPool;

 class PointFPool extends ObjectPool< PointF > {

    final PianoView pianoView;

    PointFPool(PianoView pianoView) {
        this.pianoView = pianoView;
    }

    @Override
    public PointF create() {
        return new PointF();
    }
}
