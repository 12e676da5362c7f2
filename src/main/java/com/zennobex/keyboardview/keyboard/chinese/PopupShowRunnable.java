/*
 * A Runnable that shows a positioner's popup window relative to an anchor view. The popup's
 * top-left corner goes at the positioner's location, shifted right by xOffset and raised by the
 * popup's own height, so its bottom edge sits at that location. Any exception from showing is
 * printed and swallowed.
 */
package com.zennobex.keyboardview.keyboard.chinese;

import android.view.Gravity;
import android.view.View;

final class PopupShowRunnable
  implements Runnable
{
    final ChineseCandidateWindowController.PopupPositioner positioner;
    
    final View anchorView;
    
    final int xOffset;
    
    PopupShowRunnable(ChineseCandidateWindowController.PopupPositioner positioner, View anchorView, int xOffset)
    {
        this.positioner = positioner;
        this.anchorView = anchorView;
        this.xOffset = xOffset;
    }
    
    @Override
    public final void run()
    {
        try
        {
            // Example: location (100, 500), xOffset 20 and height 80 place the popup's top-left at
            // (120, 420).
            positioner.getPopupWindow().showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                    positioner.getLocation()[0] + xOffset,
                    positioner.getLocation()[1] - positioner.getPopupWindow().getHeight());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
