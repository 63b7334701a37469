/*
 * Shows a popup with a title and a progress gauge and schedules a GaugeTask on the shared worker,
 * which reads tick and showing from this object to animate the gauge. hide closes the popup
 * created by show and clears showing, so show must run first.
 */
package unnamed;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.widget.Gauge;
import org.kalmeo.kuix.widget.List;
import org.kalmeo.kuix.widget.PopupBox;
import org.kalmeo.kuix.widget.TextArea;
import org.kalmeo.util.MathFP;
import org.kalmeo.util.worker.Worker;

public final class WaitPopup {
    private PopupBox popup;
    Gauge progressGauge = new Gauge();
    private List list = new List();
    private TextArea textArea = new TextArea();
    public boolean showing = false;
    int tick;
    public final void show(String title) {
        this.tick = 0;
        // A call while already showing only restarts the gauge count at 0, without creating a
        // second popup or task.
        if(!this.showing) {
	    this.showing = true;
            this.list.q();
            this.progressGauge.a_(MathFP.b(this.tick, 100));
            this.textArea.j("title");
            this.textArea.h(title);
            this.list.a(this.textArea);
            this.list.a(this.progressGauge);
            this.popup = Kuix.a(null, -1, this.list, null, null, "返回",
                    "requeststop", null);
            Worker.a.a(new GaugeTask(this));
        }
    }
    public final void hide() {
        this.popup.t();
	this.showing = false;
    }
}
