/*
 * Confirms main-menu entry 4 from the title, leaves its form by Back and checks the game is in
 * menu state 4 again.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutFromMainMenuReturnsToIt() throws Exception {
        start();
        toTitle();
        menu(4);
        HelpTest.backFrom("关于");
        assertEquals(4, state());
    }
}
