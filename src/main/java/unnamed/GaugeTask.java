/*
 * Worker task that moves the wait popup's gauge one step of 100 on each run, wrapping tick back to
 * 0 after 100, and returns true once the popup is no longer showing.
 */
package unnamed;

import org.kalmeo.util.MathFP;
import org.kalmeo.util.worker.WorkerTask;

final class GaugeTask implements WorkerTask {
    private WaitPopup screen;
    GaugeTask(WaitPopup screen) {
        this.screen = screen;
    }
    
    public final boolean a() {
        screen.progressGauge.a_(MathFP.b(screen.tick, 100));
        if(++screen.tick > 100) {
	    screen.tick = 0;
        }
        return !screen.showing;
    }
}
