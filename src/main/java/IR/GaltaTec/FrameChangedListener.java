/*
 * Callback that IRAdapter.InvokeFrameChanged runs with the frame it announces.
 */
package IR.GaltaTec;

import com.ixbeza.ir.vision.IRFrame;

public interface FrameChangedListener {
    void OnFrameChanged(IRFrame irFrame);
}
