package com.sylafen.pianokeys;

public class Constants {
		
	//KEYBOARD
	public static final int NoWhiteKeys = 18;		
	public static final int NoBlackKeys = 13;
	public static final int NoFingers = 8;			//Max number of fingers the keyboard will respond to at once
	/**
	 * Semitone offsets from the patch's own pitch, by key number; white key 11 plays the sample
	 * unshifted. Lengths must equal NoWhiteKeys and NoBlackKeys.
	 */
	public static final int WhiteNoteTranspose[] = {-19, -17, -15, -13, -12, -10, -8, -7, -5, -3, -1, 0, 2, 4, 5, 7, 9, 11};
	public static final int BlackNoteTranspose[] = {-18, -16, -14, -11, -9, -6, -4, -2, 1, 3, 6, 8, 10 };
	
	//ADMOB Constants
	public static final String banneradmob_id = "ca-app-pub-0000000000000000/0000000000";	
	public static final String interstitualadmob_id = "ca-app-pub-0000000000000000/1111111111";

	//AD Controls
	public static int ShowAdAfterEvents = 8;	//How many soundchange events before the full page ads is shown again
	public static int ShowAdAfterOpens  = 3; 	//How many app opens before the full page ad is shown
	
}
