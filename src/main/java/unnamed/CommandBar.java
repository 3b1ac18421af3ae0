/*
 * Text input item that supplies its own command plus a clear command as keys.
 */
package unnamed;

public final class CommandBar extends TextInputItem {

	public CommandBar(TextProvider textProvider, int commandId, String displayText) {
		super(textProvider, commandId, displayText);
	}

	/**
	 * keyCount must be at least 2 or indexing fails; slots from 2 onward stay null.
	 */
	public Command[] createKeys(int keyCount) {
		Command[] commands = new Command[keyCount];
		commands[0] = command;
		// 8 is the index of "CMD_EDIT_CLEAR"
		commands[1] = new Command(8);
		return commands;
	}

}
