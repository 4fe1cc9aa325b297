package com.sylafen.pianokeys;

import android.view.View;
import android.widget.LinearLayout;

//----------------------------------------------------------------------------
// Class PianoNote -- We create a more complex class for the actual piano key
// This manages the key display and tracking of which fingers are pressed
//----------------------------------------------------------------------------
public class PianoNote {
	private LinearLayout _KeyView;
	private int _UpImage;
	private int _DownImage;
	/**
	 * One flag per pointer id, 0 to NoFingers minus 1. A finger id outside that range throws.
	 */
	private Boolean[] _FingerPressedStatus;
	public int SoundPoolStreamID;
	public int TransposeAmount;
	
	public PianoNote(LinearLayout KeyView, int UpImage,int DownImage,int SoundPoolStreamID, int TransposeAmount) {
		_KeyView = KeyView;
		_UpImage = UpImage;
		_DownImage = DownImage;
		_FingerPressedStatus = new Boolean[Constants.NoFingers];
		this.SoundPoolStreamID=SoundPoolStreamID;
		this.TransposeAmount=TransposeAmount;
		//Clear the Settings
		for (int i=0;i<Constants.NoFingers;i++) {
			_FingerPressedStatus[i]=false;
		}	
	}	
	
	//Clears reset all pressed fingers
	public void resetFingers() {
		for (int i=0;i<Constants.NoFingers;i++) {
			_FingerPressedStatus[i]=false;
		}		
	}
	
	/**
	 * Returns true only when the key goes from no fingers to one, which is when the caller starts
	 * its sound. Pressing an already held finger again returns false.
	 */
	public Boolean FingerDown(int finger) {
		Boolean KeyWasPressed = IsKeyPressed();
		_FingerPressedStatus[finger] = true;
		if (KeyWasPressed == false) {
			//Set transparency and colour
			_KeyView.setBackgroundResource(_DownImage);
			return true;
		} else {
			//Already On
			return false;
		}
	}
	
	/**
	 * Returns true only when this call leaves the key with no fingers, which is when the caller
	 * stops its sound. Lifting a finger that was not down returns false.
	 */
	public Boolean FingerUp(int finger) {
		Boolean KeyWasPressed = IsKeyPressed();
		_FingerPressedStatus[finger] = false;
		
		if (KeyWasPressed && (IsKeyPressed() == false)) {
			//Set transparency and colour
  			_KeyView.setBackgroundResource(_UpImage);
			return true;
		} else {
			//Assume there is still pressed fingers
			return false;
		}
	}
		

	/**
	 * Bounds are the view's position within its parent and are exclusive, so a point exactly on an
	 * edge matches neither neighbour.
	 */
	public Boolean Contains(int x, int y) {
		if (_KeyView.getVisibility()==View.GONE){
			//Invisible keys never match touch
			return false;
		} else {
			//get bounding box of this view
			int X1 = _KeyView.getLeft();
			int Y1 = _KeyView.getTop();
			int X2 = _KeyView.getLeft() + _KeyView.getWidth();
			int Y2 = _KeyView.getTop() + _KeyView.getHeight();
			
			return (x > X1 && x < X2 && y > Y1 && y < Y2) ? true: false;
		}
	}	
			
	public Boolean IsKeyPressed() {
		//Check to see if any finger is pressing the key
		for (int i=0;i<_FingerPressedStatus.length;i++) {
			if (_FingerPressedStatus[i]==true) 	{ return true; }
		}	
		return false;	
	}
	
}
