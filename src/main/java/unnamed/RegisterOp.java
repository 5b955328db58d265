package unnamed;

import java.io.DataInputStream;
import java.util.Random;

/**
 * Modifies a variable register value.
 * Supports assignment, addition, subtraction, multiplication, division, and modulo.
 */
public final class RegisterOp extends GameEvent {

	// ================================================================
	// Fields
	// ================================================================

	/** Target register index */
	private int register;

	/** Mathematical operator (0=set, 1=add, 2=sub, 3=mul, 4=div, 5=mod) */
	private byte operator;

	/** Value source mode (0=literal, 1=register, 2=random range) */
	private byte valueMode;

	/** Primary operand value */
	private short operand;

	/** Maximum bound for random range (mode 2 only) */
	private short operandMax;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Loads the event from binary data stream.
	 */
	public RegisterOp(DataInputStream stream) {
		try {
			register = stream.readShort();
			operator = stream.readByte();
			valueMode = stream.readByte();
			// Every known mode reads one operand short, and mode 2 reads a second for the upper
			// bound; other modes read nothing more.
			switch (valueMode) {
				case 0: operand = stream.readShort(); break;
				case 1: operand = stream.readShort(); break;
				case 2: {
					operand = stream.readShort();
					operandMax = stream.readShort();
				} break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================
	// Execution
	// ================================================================

	/**
	 * Applies the configured operator to the target register,
	 * using a literal value, another register, or a random value
	 * depending on the value mode.
	 */
	public final void run(Stage stage, EventScript event) {
		// Stays 0 for an unknown value mode, so a set operator then clears the register. An
		// unknown operator leaves the register unchanged.
		int value = 0;

		// ---- Resolve operand based on selected value mode ----
		switch (valueMode) {
			case 0: value = operand; break;
			// Here operand is a register index, not a value.
			case 1: value = stage.variables[operand]; break;
			case 2: {
				Random random = new Random();
				// The result lies in operand..operandMax-1; e.g. operand 3 and operandMax 7 give 3
				// to 6. nextInt throws if operandMax is not greater than operand.
				value = operand + random.nextInt(operandMax - operand);
			} break;
		}

		// ---- Apply operator to the target register ----
		switch (operator) {
			case 0: stage.variables[register] = (short) value; break;
			// Compound assignment narrows back to short, so results wrap: 32767 + 1 becomes
			// -32768.
			case 1: stage.variables[register] += value; break;
			case 2: stage.variables[register] -= value; break;
			case 3: stage.variables[register] *= value; break;
			// A value of 0 throws ArithmeticException for both divide and modulo.
			case 4: stage.variables[register] /= value; break;
			case 5: stage.variables[register] %= value; break;
		}

		// ---- Debug output ----
		if (BaseCanvas.showFps)
			System.out.println(register + ": "
					+ stage.variables[register]);
	}
}
