package com.sylafen.pianokeys;

public class SoundLibrary {

	//Names shown in the sound menu
	public static final String PatchName[] = {"Piano", "Organ"};
	/**
	 * One row per patch, in PatchName's order. Column n, for octave 0 to 6, is the patch's C of
	 * octave n+1, which white key 11 plays as it is.
	 */
	public static final int PatchFile[][] = {
		{R.raw.piano_c1, R.raw.piano_c2, R.raw.piano_c3, R.raw.piano_c4, R.raw.piano_c5, R.raw.piano_c6, R.raw.piano_c7},
		{R.raw.organ_c1, R.raw.organ_c2, R.raw.organ_c3, R.raw.organ_c4, R.raw.organ_c5, R.raw.organ_c6, R.raw.organ_c7}};
	//SoundPool loop count per patch: -1 loops while the key is held, 0 plays once
	public static final int Sustain[] = {0, -1};

}
