package com.mivoria.z1.fragment.person.binddevice;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

/**
 * Drag and drop between the two lists of the device connect screen (unbound devices in a
 * horizontal list, online devices with what is bound to them in a vertical list).
 * <p>
 * A drag carries "viewOne": the source position followed by one flag digit, 0 when it comes from
 * the unbound list and 1 when it comes from a bound pair of the online list (e.g. "31" = row 3 of
 * the online list). A drop zone is registered with what a drop there means ("1" bind without
 * asking, "2" bind after a confirmation because the target already has a device, "3" unbind) and
 * its position (-1 for the whole unbound list). A drop calls DragStatus.complete(viewOne,
 * toDoWhat, position) on the screen registered with setCallBack, which decides from the flag
 * whether the drop makes sense. Positions are one digit, as the screen reads them.
 */
public class DragUtils {

    /** Flag digit of a drag that starts in the unbound list. */
    public static final int FROM_UNBOUND = 0;
    /** Flag digit of a drag that starts at a bound pair of the online list. */
    public static final int FROM_BOUND = 1;

    private static DragStatus sCallBack;

    public interface DragStatus {
        void complete(String viewOne, String toDoWhat, int position2);
    }

    public static void setCallBack(DragStatus callBack) {
        sCallBack = callBack;
    }

    /**
     * Starts dragging view (a row of one of the lists) with a shadow of it.
     */
    public static boolean startDrag(View view, int position, int flag) {
        String viewOne = String.valueOf(position) + flag;
        ClipData data = ClipData.newPlainText("viewOne", viewOne);
        return view.startDragAndDrop(data, new View.DragShadowBuilder(view), viewOne, 0);
    }

    /**
     * Makes zone accept drops: it dims while a drag hovers over it and reports the drop.
     */
    public static void bindDragInZone(View zone, final String toDoWhat, final int position) {
        zone.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // only drags started by startDrag carry a viewOne
                        return event.getLocalState() instanceof String;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        v.setAlpha(0.6f);
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                    case DragEvent.ACTION_DRAG_ENDED:
                        v.setAlpha(1f);
                        return true;
                    case DragEvent.ACTION_DROP:
                        v.setAlpha(1f);
                        String viewOne = (String) event.getLocalState();
                        if (sCallBack != null && viewOne != null) {
                            sCallBack.complete(viewOne, toDoWhat, position);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }
}
