/*
 * Form that shows one block of text with a single Back command. Choosing Back removes the command,
 * returns the display to gameScene and calls its showNotify. Callers must set midlet and gameScene
 * before Back is chosen, since both are read then. An exception while appending the text is only
 * printed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import lotus.Princess;

public class BackForm extends Form implements CommandListener {

    public BackForm(String title, String text) {
        super(title);
        this.setCommandListener(this);
        this.addCommand(this.backCommand);
        try {
            this.append(text);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            removeCommand(backCommand);
            Display.getDisplay(this.midlet).setCurrent(this.gameScene);
            this.gameScene.showNotify();
        }
    }

    public Princess midlet;
    public PrincessGame gameScene;

    // Command objects
    public Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
}
