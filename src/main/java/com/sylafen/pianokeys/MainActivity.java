package com.sylafen.pianokeys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Multi-touch keyboard of 18 white and 13 black keys. Each key owns one slot in
 * PianoNoteStreamMap: white keys take 0 to 17, and black keys continue at 18 to 30.
 */
public class MainActivity extends Activity implements View.OnTouchListener  { 
	
	//Sound 
	private SoundPool mSoundPool;
	/**
	 * currentSoundID and currentSoundID1 are two loads of the same patch, which PlaySound uses in
	 * turn.
	 */
	private int currentSoundID,currentSoundID1, currentSoundIndex,currentPatchID;
	/**
	 * octave picks the PatchFile column and the shift buttons keep it within 0 to 6.
	 * keyboardLength is 0, 1 or 2, set from the keyboard menu.
	 */
	private int octave,keyboardLength;
	
	//Event control
	int currentEventNo = 0;
	/**
	 * Saved as timesOpen, so the launch count survives restarts. currentEventNo is not saved and
	 * starts at 0 on each launch.
	 */
	int currentOpenNo = 0;
	
	//UI
	LinearLayout KeyContainer;
	Toast mToast;
	
	//Advert Stuff
	private AdView adViewBanner;
	private InterstitialAd adViewFullBanner;
	private final Handler refreshHandler = new Handler();
	private final Runnable refreshRunnable = new RefreshRunnable();
	
	//Private Settings - SET
	private boolean FBase  = false;
	Boolean SoundSwitch = false; 
	
	//Array of keys
	private PianoNote[] WhiteKeys = new PianoNote[Constants.NoWhiteKeys];
	private PianoNote[] BlackKeys = new PianoNote[Constants.NoBlackKeys];
	
	private int[] PianoNoteStreamMap = new int[Constants.NoWhiteKeys + Constants.NoBlackKeys]; //Maps each key to its playing SoundPool stream
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         
        LoadSettings(); //Load previous settings if available
        
        //Setup Interface
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        KeyContainer = (LinearLayout)findViewById(R.id.PianoView);
        // This must run before LoadSound. It ends by filling WhiteKeys and BlackKeys, whose
        // entries are null until then, and LoadSound calls resetFingers on every entry.
        SetupKeyboardDisplay();       
        
        //Add key capture methods
        ((FrameLayout)findViewById(R.id.KeyboardFrame)).setOnTouchListener(this);
        
        //Initial load settings
        LoadSound(currentSoundIndex);
        //----------------------------------------------------------------------------
        // POPUP MENU FOR SOUNDS
        //----------------------------------------------------------------------------
        final QuickAction soundDialog = new QuickAction(this, LinearLayout.VERTICAL);
        //Add items
        for (int i = 0; i < SoundLibrary.PatchName.length; i++) {
        	ActionItem newItem = new ActionItem();
        	newItem.setTitle(SoundLibrary.PatchName[i]);
        	soundDialog.addActionItem(newItem);
        }
                
        //Setup the action item click
        soundDialog.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {  			
        	public void onItemClick(QuickAction source,int pos, int actionId) {
        		//Process soundchange here
        		if (currentSoundIndex!=pos){
        			// pos indexes SoundLibrary.PatchName, so the PatchFile and Sustain rows must
        			// follow the same order.
        			LoadSound(pos); //Load the new sound
        			
        			// Only a real change of sound counts; choosing the current sound again does
        			// not advance the ad counter.
        			currentEventNo++;
        			 //Do we need to trigger Ad?
                	if (currentEventNo>=Constants.ShowAdAfterEvents) {
                		ShowFullPageAd();
                		// With ShowAdAfterEvents at 8, the eighth sound change tries the full-page
                		// ad and the count restarts at 0.
                		currentEventNo=0;
                	}
        		}
        	}   		
        });      
        //----------------------------------------------------------------------------
        // POPUP MENU FOR Keyboard Length
        //----------------------------------------------------------------------------
        Resources res = getResources(); 
        final QuickAction keyboardDialog = new QuickAction(this, LinearLayout.VERTICAL);
        //Add items
        String[] KeyboardSizes = res.getStringArray(R.array.keyboardsizes);
        for (int i = 0; i < KeyboardSizes.length; i++) {
        	ActionItem newItem = new ActionItem();
        	newItem.setTitle(KeyboardSizes[i]);
        	keyboardDialog.addActionItem(newItem);
        }
                
        //Setup the action item click
        keyboardDialog.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {  			
        	public void onItemClick(QuickAction source,int pos, int actionId) {
        		//Process keyboardlength here
        		keyboardLength=pos;
        		// Held notes stop here, as the rebuilt keys no longer know their streams.
        		for (int i = 0; i < PianoNoteStreamMap.length; i++) { mSoundPool.stop(PianoNoteStreamMap[i]); }
        		SetupKeyboardDisplay();
        	}   		
        });
                        
        //----------------------------------------------------------------------------
		// Button Interactions
		//----------------------------------------------------------------------------
		((TextView)findViewById(R.id.lblSoundName)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				soundDialog.show(v); 	//The Sounds quickmenu
			}
		});
		 //----------------------------------------------------------------------------
		// Keyboard Menu Button
		//----------------------------------------------------------------------------
		((TextView)findViewById(R.id.lblKeyboard)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				keyboardDialog.show(v); 	//The Keyboard quickmenu
			}
		});
		//----------------------------------------------------------------------------
		// Keyboard shift UP button
		//----------------------------------------------------------------------------
		((TextView)findViewById(R.id.lblshiftup)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShiftKeyboardUp(); //Move keyboard up a pitch
			}
		});
		//----------------------------------------------------------------------------
		// Keyboard shift DOWN button
		//----------------------------------------------------------------------------
		((TextView)findViewById(R.id.lblshiftdown)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShiftKeyboardDown(); //Move keyboard down a pitch
			}
		});
		
	      //----------------------------------------------------------------------------
	 	// AD CONFIGURATION
	 	//----------------------------------------------------------------------------
		// Create the banner AdView and load a request.
		adViewBanner = new AdView(this);
		adViewBanner.setAdSize(AdSize.BANNER);
		adViewBanner.setAdUnitId(Constants.banneradmob_id);	
		adViewBanner.loadAd(NewAdRequest());
				
		//Add to layout
		LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout); 
		layout.addView(adViewBanner);
		
		//Full Page Banner
		adViewFullBanner = new InterstitialAd(this);
		adViewFullBanner.setAdUnitId(Constants.interstitualadmob_id);
		adViewFullBanner.loadAd(NewAdRequest());
			
		//Event Control
		currentOpenNo++;
		 //Do we need to trigger Ad?
    	if (currentOpenNo>=Constants.ShowAdAfterOpens) {
    		ShowFullPageAd();
    		currentOpenNo=0;
    	}
    }
   
    //----------------------------------------------------------------------------
	// App Destruction Methods
	//----------------------------------------------------------------------------
    protected void onDestroy(){
    	// State is saved in both onStop and onDestroy, so it is written even if the process ends
    	// after onStop.
    	SaveSettings();  //Settings between runs
    	mSoundPool.release();
    	super.onDestroy();
    }
    protected void onStop() {
    	SaveSettings();  //Settings between runs
    	super.onStop();
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    	
    //----------------------------------------------------------------------------
	// Initialise Keyboard
	//----------------------------------------------------------------------------
    private void InitialiseKeyboardParameters(){

		//Clear the Keys
		WhiteKeys = new PianoNote[Constants.NoWhiteKeys];
		BlackKeys = new PianoNote[Constants.NoBlackKeys];
		// Stream slots are numbered across both loops: white keys get 0 to 17, black keys 18 to
		// 30, matching the 31 entries of PianoNoteStreamMap.
		int SoundPoolStreamID=0; //Rebuild the Keyboard
		for (int i=0;i<Constants.NoWhiteKeys;i++) {
			// Key views are found by name, "w0" to "w17". A missing name gives id 0, so
			// findViewById returns null for that key.
			int id = getResources().getIdentifier("w"+Integer.toString(i), "id", getPackageName());
			//Initialise parameters
			WhiteKeys[i] = new PianoNote((LinearLayout) findViewById(id),
					getResources().getIdentifier("whiteup", "drawable", getPackageName()),
					getResources().getIdentifier("whitedown", "drawable", getPackageName()),
					SoundPoolStreamID,
					Constants.WhiteNoteTranspose[i]);	            	
			PianoNoteStreamMap[SoundPoolStreamID] = -1; //Flag as silent on sound pool
			SoundPoolStreamID++; //move up the stack
		}
		for (int i=0;i<Constants.NoBlackKeys;i++) {
			// Black key views are "b0" to "b12". Only KeyboardFrame listens for touches, as the
			// keys' bounds are in its coordinates.
			int id = getResources().getIdentifier("b"+Integer.toString(i), "id", getPackageName());
			//Initialise parameters
			BlackKeys[i] = new PianoNote((LinearLayout) findViewById(id),
					getResources().getIdentifier("blackup", "drawable", getPackageName()),
					getResources().getIdentifier("blackdown", "drawable", getPackageName()),
					SoundPoolStreamID,
					Constants.BlackNoteTranspose[i]);
			PianoNoteStreamMap[SoundPoolStreamID] = 0; //Flag as silent on sound pool
			SoundPoolStreamID++; //move up the stack
		}
    }
    
    //----------------------------------------------------------------------------
   	// Setup Keyboard Display amd Make Active - Refresh all display options
   	//----------------------------------------------------------------------------
       private void SetupKeyboardDisplay() {

    	//Initially show all keys
 		for (int i=0;i<WhiteKeys.length;i++) { //WhiteKeys
  			// Every key and spacer is made visible first, so keys hidden for an earlier length or
  			// base come back before the new hide rules apply.
  			int id = getResources().getIdentifier("w"+Integer.toString(i), "id", getPackageName());
  			((LinearLayout) findViewById(id)).setVisibility(View.VISIBLE);
  		}
 		for (int i=0;i<BlackKeys.length;i++) { //BlackKeys
  			int id = getResources().getIdentifier("b"+Integer.toString(i), "id", getPackageName());
  			((LinearLayout) findViewById(id)).setVisibility(View.VISIBLE);//and spacers
  			((LinearLayout) findViewById(getResources().getIdentifier("s"+Integer.toString(i), "id", getPackageName()))).setVisibility(View.VISIBLE);//and spacers
  			try { //use try hide failures - no key for 13 and space for 12 so dont throw errors here
  	  			((LinearLayout) findViewById(getResources().getIdentifier("s"+Integer.toString(i)+"a", "id", getPackageName()))).setVisibility(View.VISIBLE);//and spacers
  			} catch (Exception ex){};
  		}  		
  		//---HIDE  Black & White keys
  		for (int i=0;i<WhiteKeys.length;i++) { //WhiteKeys
  			int id = getResources().getIdentifier("w"+Integer.toString(i), "id", getPackageName());
  			// White keys hidden for each length and base. For example, length 1 with a C base
  			// hides 0 to 3 and 15 to 17, which leaves keys 4 to 14, eleven white keys.
  			if ((keyboardLength==0 && FBase &&  (i<=6 || i> 14))//small F =36
  					||(keyboardLength==0 && !FBase &&  (i<=3 || i> 11))//small C=48
  					||(keyboardLength==1 && FBase &&  i<=6)//large F=48
  					||(keyboardLength==1 && !FBase &&  (i<=3 || i> 14))//large C=60
  					||(keyboardLength==2 && FBase &&  (i>=14 ))//large F=72+36+small
  					||(keyboardLength==2 && !FBase &&  (i<=3 ))//large F=72+36+small
  			) {  	
  	  			((LinearLayout) findViewById(id)).setVisibility(View.GONE);
  			}  			
  		}  	
  		//BLACK KEYS
  		for (int i=0;i<BlackKeys.length;i++) { //BlackKeys
  			int id = getResources().getIdentifier("b"+Integer.toString(i), "id", getPackageName());
  			// These rules mirror the white ones. Hiding a black key also hides its "s" spacer and,
  			// where one exists, its "sa" spacer.
  			if ((keyboardLength==0 && FBase &&  (i<=4 || i> 9 ))//small F =36
  					||(keyboardLength==0 && !FBase &&  (i<=2 || i> 7 ))//small C=48
  					||(keyboardLength==1 && FBase &&  i<=4)//large F=48
  					||(keyboardLength==1 && !FBase &&  (i<=2 || i> 9 ))//large C=60
  					||(keyboardLength==2 && FBase &&  (i>=10 ))//large F=72+36+small
  					||(keyboardLength==2 && !FBase &&  (i<=2 ))//large F=72+36+small
  			) {  	
	  			((LinearLayout) findViewById(id)).setVisibility(View.GONE);
	  			
	  			((LinearLayout) findViewById(getResources().getIdentifier("s"+Integer.toString(i), "id", getPackageName()))).setVisibility(View.GONE);//and spacers
	  			try { //use try hide failures - no key for 13 and space for 12 so dont throw errors here
	  	  			((LinearLayout) findViewById(getResources().getIdentifier("s"+Integer.toString(i)+"a", "id", getPackageName()))).setVisibility(View.GONE);//and spacers
	  			} catch (Exception ex){};
  			}
  			
  			//Use some fixes as dont handle the large size of C and F keys very well
  			if (!FBase && keyboardLength!=0) 
  	  			((LinearLayout) findViewById(getResources().getIdentifier("s12", "id", getPackageName()))).setVisibility(View.VISIBLE);
  			if (keyboardLength ==0)
  	  			((LinearLayout) findViewById(getResources().getIdentifier("s12", "id", getPackageName()))).setVisibility(View.VISIBLE);
  	  		
  	  		if (FBase && keyboardLength ==2)
  	  			((LinearLayout) findViewById(getResources().getIdentifier("s9a", "id", getPackageName()))).setVisibility(View.GONE);
  			
  		}  
  		
  		//FORCE REDRAW
        new Thread() { public void run() {
			try {((LinearLayout)findViewById(R.id.PianoView)).invalidate();} catch (Exception ex) {};				
        }}.start();           
        try {((LinearLayout)findViewById(R.id.PianoView)).invalidate();} catch (Exception ex) {};
        
        // This runs last so each PianoNote is rebuilt with all fingers up, against views already
        // shown or hidden. Contains then ignores keys left GONE.
        InitialiseKeyboardParameters(); //Initialise all the keyboard parameters
    }
   	
    
    //----------------------------------------------------------------------------
	// Shift Keyboard Up/Down an octave
	//----------------------------------------------------------------------------
	private void ShiftKeyboardUp() {
		// Upper limit: at octave 6 with a C base, or with an F base below length 2, no further shift
		// up is allowed.
		if (octave>=6 && (FBase==false || keyboardLength<=1)){
			//higher than high C
			octave= 6;
			ShowMessage(getString(R.string.octaveTop));	
		} else { //its ok to shift up
			// The octave number rises on the F-to-C step for lengths 0 and 1, and on the C-to-F
			// step for length 2. With length 1: octave 3 on C goes to 3 on F, then to 4 on C.
			if (FBase && keyboardLength<=1) {
				octave=octave+1;
			}
			if (FBase==false && keyboardLength==2) {
				octave=octave+1;
			}
			FBase = !FBase;	
			
			//Reload sound and adjust keyboard from
			LoadSound(currentSoundIndex);
			SetupKeyboardDisplay();
		}
	}
	private void ShiftKeyboardDown() {
		// Lower limit: at octave 0 with an F base, or with a C base below length 2, no further shift
		// down is allowed.
		if (octave<=0 && (FBase || keyboardLength<=1)){
			//lower than  C
			octave= 0;
			ShowMessage(getString(R.string.octaveBottom));	
		} else { //its ok to shift down
			if (FBase==false && keyboardLength<=1) {
				octave=octave-1;
			}
			if (FBase && keyboardLength==2) {
				octave=octave-1;
			}
			FBase = !FBase;
			
			//Reload sound and adjust keyboard from
			LoadSound(currentSoundIndex);
			SetupKeyboardDisplay();	
				
		}
	}
	
	//----------------------------------------------------------------------------
	// Load Sound and store file ID
	//----------------------------------------------------------------------------
	private void LoadSound(int SoundIndex) {
		//Clean up resources
		try {
			// Releasing the old pool ends every stream it played. On the first call mSoundPool is
			// null, and the exception is swallowed.
			mSoundPool.release();
			mSoundPool = null;	
		} catch (Exception ex) {};
		
		//Reset keys to default state
		for (int i = 0; i < Constants.NoBlackKeys; i++) { BlackKeys[i].resetFingers(); } 
		// Finger state is cleared because the streams it referred to ended with the old pool.
		for (int i = 0; i < Constants.NoWhiteKeys; i++) {  WhiteKeys[i].resetFingers();	}
		
        //new sound setup
        currentPatchID = SoundLibrary.PatchFile[SoundIndex][octave];        
        currentSoundIndex = SoundIndex;
        
        //New SoundPool.
        //The parameters are SoundPool(maxStreams,streamType,srcQuality)
        mSoundPool = new SoundPool(Constants.NoFingers, AudioManager.STREAM_MUSIC, 0);
        //Load up two copies of the patchid, one for each track
        currentSoundID = mSoundPool.load(this, currentPatchID, 1);
        // SoundPool loads asynchronously, so a key pressed right after a sound change may play
        // nothing.
        currentSoundID1 = mSoundPool.load(this, currentPatchID, 1);
        
        SetPatchName(SoundIndex);
	}
	
	private void SetPatchName(int SoundIndex) {
		currentSoundIndex = SoundIndex;
		//Set Text labels
        TextView title = (TextView)findViewById(R.id.lblSoundName);
        // The font asset is read again on every call.
        Typeface type = Typeface.createFromAsset(getAssets(),"Digital.ttf"); 
        title.setText("> " + SoundLibrary.PatchName[SoundIndex]);
        title.setTypeface(type);
	}
	
	//----------------------------------------------------------------------------
	// Touch handling -- We record fingerdownID
	// Responsible for the translation of the incoming events to a to multiple onTouch presses
	// in between our down an up events
	//----------------------------------------------------------------------------
	protected boolean onTouchDown(int finger, int x, int y, float pressure ) {	
		// Black keys are tested first because they overlap the white keys. The first key
		// containing the point takes the finger and every other key releases it, so one finger
		// sounds at most one key.
		PianoNote selectedKey=null;
		try {
			//Search for matched black notes
			for (int i = 0; i < Constants.NoBlackKeys; i++) {
				//Match
				if (selectedKey != null) {
					//An earlier match was found so just flick off the finger on
					//the other keys
					if (BlackKeys[i].FingerUp(finger)) {
						StopSound(BlackKeys[i].SoundPoolStreamID);
					}								
				} else {
					//Make test for match
					if (BlackKeys[i].Contains(x, y)) {
						//We have matched so flick this on
						if (BlackKeys[i].FingerDown(finger)) {
							// FingerDown is true only for the key's first finger, so a second
							// finger on a held key does not retrigger it.
							PlaySound(BlackKeys[i].SoundPoolStreamID,BlackKeys[i].TransposeAmount,pressure);
						}
						selectedKey = BlackKeys[i];
					} else {
						//No match here so switch off finger
						if (BlackKeys[i].FingerUp(finger)) {
							StopSound(BlackKeys[i].SoundPoolStreamID);
						}								
					}
				} 
			}		
			
			//Search for matched white notes if no black matches
			for (int i = 0; i < Constants.NoWhiteKeys; i++) {
				//Match
				if (selectedKey != null) {
					//An earlier match was found so just flick off the finger on
					//the other keys
					if (WhiteKeys[i].FingerUp(finger)) {
						StopSound(WhiteKeys[i].SoundPoolStreamID);
					}								
				}  else {
					//Make test for match
					if (WhiteKeys[i].Contains(x, y)) {
						//We have matched so flick this on
						if (WhiteKeys[i].FingerDown(finger)) {
							PlaySound(WhiteKeys[i].SoundPoolStreamID,WhiteKeys[i].TransposeAmount,pressure);
						}						
						selectedKey = WhiteKeys[i];
					}  else {
						//No match here so switch off finger
						if (WhiteKeys[i].FingerUp(finger)) {
							StopSound(WhiteKeys[i].SoundPoolStreamID);
						}								
					}
				}
			}      	
		}
		catch (Exception ex) {
			// Any exception ends the search partway and leaves the remaining keys unchanged for
			// this event, and the result is false.
			return false;
		}
		return true; //handled, so the frame keeps the gesture's later events
	}

	/**
	 * Same matching as onTouchDown, run for each pointer on every move. Sliding a finger off a key
	 * releases it, and sliding onto another key plays that key.
	 */
	protected boolean onTouchMove(int finger, int x, int y,float pressure) {	
		//Search for matched black notes
		PianoNote selectedKey=null;
		for (int i = 0; i < Constants.NoBlackKeys; i++) {
			//Match
			if (selectedKey != null) {
				//An earlier match was found so just flick off the finger on
				//the other keys
				if (BlackKeys[i].FingerUp(finger)) {
					StopSound(BlackKeys[i].SoundPoolStreamID);
				}								
			} else {
				//Make test for match
				if (BlackKeys[i].Contains(x, y)) {
					//We have matched so flick this on
					if (BlackKeys[i].FingerDown(finger)) {
						PlaySound(BlackKeys[i].SoundPoolStreamID,BlackKeys[i].TransposeAmount,pressure);
					}							
					selectedKey = BlackKeys[i];
				} else {
					//No match here so switch off finger
					if (BlackKeys[i].FingerUp(finger)) {
						StopSound(BlackKeys[i].SoundPoolStreamID);
					}								
				}
			}
		}		
		
		//Search for matched white notes if no black matches
		for (int i = 0; i < Constants.NoWhiteKeys; i++) {
			//Match
			if (selectedKey != null) {
				//An earlier match was found so just flick off the finger on
				//the other keys
				if (WhiteKeys[i].FingerUp(finger)) {
					StopSound(WhiteKeys[i].SoundPoolStreamID);
				}								
			} else {
				//Make test for match
				if (WhiteKeys[i].Contains(x, y)) {
					//We have matched so flick this on
					if (WhiteKeys[i].FingerDown(finger)) {
						PlaySound(WhiteKeys[i].SoundPoolStreamID,WhiteKeys[i].TransposeAmount,pressure);
					}							
					selectedKey = WhiteKeys[i];
				}  else {
					//No match here so switch off finger
					if (WhiteKeys[i].FingerUp(finger)) {
						StopSound(WhiteKeys[i].SoundPoolStreamID);
					}								
				}
			}
		}      	
		return false; //handled
	}

	/**
	 * The lifted finger is cleared from every key. A key's sound stops only when its last finger
	 * leaves.
	 */
	protected boolean onTouchUp(int finger) {
		//Search for matched notes - brute force
		for (int i=0;i<Constants.NoBlackKeys;i++) {
			if (BlackKeys[i].FingerUp(finger)) {
				StopSound(BlackKeys[i].SoundPoolStreamID);
			}							
		}
		//Search for matched notes - brute force
		for (int i = 0; i < Constants.NoWhiteKeys; i++) {
			if (WhiteKeys[i].FingerUp(finger)) {
				StopSound(WhiteKeys[i].SoundPoolStreamID);
			}							
		}
		return false; //handled
	}
	
	
	/** Java Touch Events -- Receives multiple events at once, we preprocess them in our own typical touch event above
	 * and work with the raw data from those here */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = true;
		// Index of the pointer behind a POINTER_DOWN or POINTER_UP. For DOWN and UP these bits are
		// 0, which is the only pointer.
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		//Ignore events for pointer indexes above 8
		if (pointerIndex <= 8) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
 		    case MotionEvent.ACTION_POINTER_DOWN:
 		    case MotionEvent.ACTION_DOWN:
 		    	int xDown    					= (int)event.getX(pointerIndex);		
 		    	int yDown   					= (int)event.getY(pointerIndex);		    		    			    	
		        float pressure_Down    			= event.getPressure();
		        // The pointer id, not the index, serves as the finger number, so it stays the same
		        // while other fingers come and go. It indexes each key's finger flags: an id from
		        // NoFingers up throws in onTouchDown, which then changes nothing, and is skipped on
		        // move and on up.
		        int pointer_Id_Down 			= event.getPointerId(pointerIndex);
		        handled = onTouchDown(pointer_Id_Down, xDown, yDown, pressure_Down);
 		         break;
		    case MotionEvent.ACTION_POINTER_UP:
	        case MotionEvent.ACTION_UP:
 		    	//Finger Up
 		    	int pointer_Id_Up 				= event.getPointerId(pointerIndex);
 		    	if (pointer_Id_Up < Constants.NoFingers) handled = onTouchUp(pointer_Id_Up);
 		        break;
		    case MotionEvent.ACTION_MOVE:
 		    	//Iterate through all points and move each finger
 		    	for (int tapIndex=0;tapIndex < event.getPointerCount();tapIndex++){
 		    		float pressure_mul    			= event.getPressure();
 		    		int currentPointer 				= event.getPointerId(tapIndex);
 		 	
 		    		int xMove     = (int)event.getX(tapIndex);
 		    		int yMove     = (int)event.getY(tapIndex);

 		            if (currentPointer < Constants.NoFingers) onTouchMove(currentPointer, xMove, yMove, pressure_mul);
 		    	}
 		    break;
 		 }
		}

         return handled;
   }
	
	//----------------------------------------------------------------------------
	// SOUND ROUTINES
	//----------------------------------------------------------------------------	
	private void PlaySound(int soundStreamIndex,int transpose, float pressure) {
		try {
			// rate = 2^(transpose/12): transpose 0 gives 1.0, -12 gives 0.5, and 7 gives about
			// 1.498.
			double HalfStep = Math.pow(2, (1 / 12.0));
			float rate = (float)Math.pow(HalfStep, transpose);
			
			//Stop Existing sound if required,then play again
			try {
				// The key's previous stream is stopped first, so one key never holds two streams.
				mSoundPool.stop(PianoNoteStreamMap[soundStreamIndex]);
			} catch (Exception ex) {}
			
		    // The Sustain entry is passed as play's loop count; SoundPool treats -1 as loop
		    // forever and 0 as play once.
		    int loopValue = SoundLibrary.Sustain[currentSoundIndex];
             //Alternate between the two loaded copies of the patch
 			PianoNoteStreamMap[soundStreamIndex] = mSoundPool.play((SoundSwitch ? currentSoundID : currentSoundID1), 1, 1, 1, loopValue, rate);
			    		
			SoundSwitch = !SoundSwitch;
		} catch (Exception ex) {}
	}
	
	private void StopSound(int soundStreamIndex) {
		try {
			int streamID = PianoNoteStreamMap[soundStreamIndex];
			// Volume drops to zero before stop, with a 2 ms pause between. The sleep runs on the
			// calling thread, which here is the UI thread.
			mSoundPool.setVolume(streamID, 0, 0);
			//Brief pause to allow volume audio processor to fade
			Thread.sleep(2);
			//Stop
			mSoundPool.stop(streamID); 
		} catch (Exception ex) {};		
	}
	
	//----------------------------------------------------------------------------
	// Settings Save/Read -- Store details of the users last used setup on the system
	//----------------------------------------------------------------------------
	private void SaveSettings() {
		// The "STATE" preferences, mode 0 (private), hold every saved field. Key names must match
		// those in LoadSettings.
		SharedPreferences settings 			= getSharedPreferences("STATE",MODE_PRIVATE);
		SharedPreferences.Editor editor 	= settings.edit();
		editor.putInt("currentSoundIndex", currentSoundIndex); //Save current sound
		editor.putBoolean("FBase", FBase); 
		editor.putInt("octave", octave); 
		editor.putInt("keyboardLength", keyboardLength); 
		editor.putInt("timesOpen", currentOpenNo); 
		// commit writes synchronously, before onStop or onDestroy returns.
		editor.commit();		
	}

	private void LoadSettings() {
		SharedPreferences settings 			= getSharedPreferences("STATE",MODE_PRIVATE);
		currentSoundIndex 	= settings.getInt("currentSoundIndex",0);
		FBase 	= settings.getBoolean("FBase",false);
		// First-run defaults are sound 0, C base, octave 3 and length 1. Saved values are not
		// range-checked, so octave must remain a valid PatchFile column.
		octave 	= settings.getInt("octave", 3);
		keyboardLength 	= settings.getInt("keyboardLength", 1);		
		currentOpenNo = settings.getInt("timesOpen", 0);
	}
	
	
	//----------------------------------------------------------------------------
	// Advert Show Controls
	//----------------------------------------------------------------------------
	private void ShowFullPageAd(){
		// If the interstitial is not ready yet, this only starts another load, so the ad can show
		// at a later trigger.
		if (adViewFullBanner.isLoaded()) 
			adViewFullBanner.show();
        else
        	adViewFullBanner.loadAd(NewAdRequest());
	}

    /**
     * Each run reloads the banner with a fresh request.
     */
    private class RefreshRunnable implements Runnable {
        public void run() {
            adViewBanner.loadAd(NewAdRequest());
        }
    };
    
    private AdRequest NewAdRequest(){
    	return new AdRequest.Builder().build();
    }
	
    /**
     * One Toast is shared, so a new message replaces the current text instead of queueing another
     * toast.
     */
    private void ShowMessage(CharSequence Message) {
		 mToast.setText(Message);
		 mToast.show();
	}
    
    private void DebugMessage(CharSequence Message){
    	Log.v("DEBUG","DEBUG: "+ Message);
    }
}
