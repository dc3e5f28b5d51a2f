/*
 * Checks under Robolectric that ManagerOrden stores the current order number and its numeric
 * position fields (page, NPason, NPaso, flow) for a Context and returns them. In a fresh
 * application the order reads as an empty string and the page as -1. After the numeric fields are
 * set back to -1, the order number must still be there.
 */
package sas.sipremcol.co.mar.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagerOrdenTest {

    @Test
    public void laOrdenActualSeGuardaYSeLimpia() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been stored yet, so these are the unset values: an empty order and -1 for
        // the page, the same -1 that the reset below writes.
        assertEquals("", ManagerOrden.getOrden(context));
        assertEquals(-1, ManagerOrden.getPagina(context));

        ManagerOrden.setOrden(context, "1001");
        ManagerOrden.setPagina(context, 2);
        // Each field gets a different value (2, 3, 1, 7), so a mix-up between two setters, such as
        // setNPason and setNPaso, fails an assertion.
        ManagerOrden.setNPason(context, 3);
        ManagerOrden.setNPaso(context, 1);
        ManagerOrden.setFlujo(context, 7);
        assertEquals("1001", ManagerOrden.getOrden(context));
        assertEquals(2, ManagerOrden.getPagina(context));
        assertEquals(3, ManagerOrden.getNPason(context));
        assertEquals(1, ManagerOrden.getNPaso(context));
        assertEquals(7, ManagerOrden.getFlujo(context));

        // What the sync and the closing step do.
        ManagerOrden.setPagina(context, -1);
        ManagerOrden.setNPason(context, -1);
        ManagerOrden.setNPaso(context, -1);
        ManagerOrden.setFlujo(context, -1);
        assertEquals(-1, ManagerOrden.getPagina(context));
        assertEquals(-1, ManagerOrden.getNPason(context));
        assertEquals(-1, ManagerOrden.getNPaso(context));
        assertEquals(-1, ManagerOrden.getFlujo(context));
        // Resetting the four numeric fields leaves the order number untouched; it still reads
        // "1001".
        assertEquals("1001", ManagerOrden.getOrden(context));
    }
}
