package com.zennobex.keyboardview.keyboard.chinese;

import android.view.View;

/**
 * Shows the composing popup at the positioner's location, shifted right by xOffset.
 */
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
        // Any exception from showing the popup is only logged, so running this never throws.
        try
        {
            // The y used is the location's y minus the popup's height, read when this runs.
            ChineseCandidateWindowController.getComposingPopupWindow(positioner.this$0).showAtLocation(anchorView, 51,
                    ChineseCandidateWindowController.PopupPositioner.getLocation(positioner)[0] + xOffset,
                    ChineseCandidateWindowController.PopupPositioner.getLocation(positioner)[1]
                            - ChineseCandidateWindowController.getComposingPopupWindow(positioner.this$0).getHeight());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
