/*
 * MIDlet that runs a trial check once per process and then shows the game canvas, starting at its
 * title screen. Later startApp calls skip the check through the static flag and go straight to the
 * start routine. That routine builds the canvas only when none exists and nothing is on screen, so
 * a resume keeps the current game and screen.
 */
package lotus;

import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.PrincessGame;

/**
 * MIDlet 主类。
 */
public class Princess extends MIDlet {

    private static boolean isMasTrialStarted = false;

    protected void startApp() throws MIDletStateChangeException {
        if (!isMasTrialStarted) {
            // On expiry startApp returns before the flag is set, so no canvas is made and the next
            // startApp runs the check again.
            boolean isExpired = TrialOnLaunches.expirationOnLaunches(this);
            if (isExpired) {
                return;
            }
            isMasTrialStarted = true;
            TrialOnLaunches.setIsCheckedExpiration();
        }
        mas_startAppienwpkdoz();
    }

    public void mas_startAppienwpkdoz() {
        Display display = Display.getDisplay(this);
        Displayable currentDisplay = display.getCurrent();

        if (gameScene == null && currentDisplay == null) {
            gameScene = new PrincessGame(176, 208, 30);
            gameScene.setMidlet(this);
            Display.getDisplay(instance).setCurrent(gameScene);
            gameScene.returnToTitle();
        }
    }

    public Princess() {
        instance = this;
    }

    public void pauseApp() {
        if (gameScene != null) {
            gameScene.onPause();
        }
    }

    public void destroyApp(boolean unconditional) {
        instance = null;
    }

    public static Princess instance = null;
    public PrincessGame gameScene = null;
}
