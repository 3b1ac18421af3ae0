/*
 * Pairs an integer id with a display name. The one-argument constructor takes the name from a
 * fixed table indexed by id, while the other accepts any name. The name can be replaced
 * afterwards.
 */
package unnamed;

public final class Command {

	/**
	 * Position in this array is the command id, so new names must be appended to keep existing ids
	 * valid.
	 */
	private static String[] COMMAND_NAMES = {
		"CMD_SELECT",
		"CMD_BACK",
		"CMD_EXIT",
		"CMD_EDIT_START",
		"CMD_EDIT_SAVE",
		"CMD_EDIT_CANCEL", // Cancel
		"CMD_SWITCH_NEXT",
		"CMD_SWITCH_PREV",
		"CMD_EDIT_CLEAR", // Clear entered text
	};

	private int commandId;
	private String commandName;

	public Command(int commandId) {
		this.commandId = commandId;
		// Valid ids are 0 to 8; for example, 2 yields "CMD_EXIT", and 9 throws
		// ArrayIndexOutOfBoundsException.
		this.commandName = COMMAND_NAMES[commandId];
	}

	public Command(int commandId, String commandName) {
		this.commandId = commandId;
		this.commandName = commandName;
	}

	public int getId() {
		return commandId;
	}

	public String getName() {
		return commandName;
	}

	public void setName(String name) {
		this.commandName = name;
	}


}
