/*
 * Broadcasts the play position every 33 ms through the service handler, and stops once playback
 * ends or the task is gone or cancelled.
 */
package com.tallevel.voicechanger.services;

class PositionUpdater implements Runnable {
    private final FMODService service;

    PositionUpdater(FMODService pService) {
        service = pService;
    }

    @Override
    public void run() {
        if (service.isPlaying() && service.playTask != null && !service.playTask.isCancelled()) {
            service.broadcastPlayPosition();
            service.handler.postDelayed(this, 33);
        }
    }
}
