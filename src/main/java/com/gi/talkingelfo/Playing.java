/*
 * Configures the elf character screen on top of PlayingActivity. It supplies the ElfoView
 * character, an ElfoTouchListener for its touch zones, the toolbox buttons and a set of fixed
 * feature flags that the base class queries. Button clicks call changeUI, which first restores the
 * image of the button for the mode being left, then selects the new mode's button, plays its
 * animations and records lastUIMode. ElfoView hooks animation starts to play piano or fart sounds
 * through the shared MediaPlayer mp. It also routes the screen back to mode 1 on the UI thread
 * when a start-up or gingerbread animation ends. The static SongListener.playingSong flag, cleared
 * by ElfoSongCallback, keeps piano animations silent while it is set.
 */
package com.gi.talkingelfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.gi.playinglibrary.PlayingActivity;
import com.gi.playinglibrary.PlayingBaseSplash;
import com.gi.playinglibrary.core.data.AnimationConfig;
import com.gi.playinglibrary.core.data.DragTouchZone;
import com.gi.playinglibrary.core.data.TouchZone;
import com.gi.playinglibrary.core.listeners.ComingSoonListener;
import com.gi.playinglibrary.core.listeners.PlayingTouchListener;
import com.gi.playinglibrary.core.utils.SoundManagerBase;
import com.gi.playinglibrary.core.views.BasicView;
import com.gi.playinglibrary.extras.promo.PromoBannerDialog;
import com.gi.playinglibrary.interfaces.IPlayingCallback;
import com.gi.talkingelfo.constants.Constants;
import com.gi.talkingelfo.data.SongList;
import com.gi.talkingelfo.listener.SongListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Playing extends PlayingActivity{

	/**
	 * Rotating 1-based index for piano sounds, reset to 1 once it passes
	 * Constants.MAX_SOUND_INDEX. With a maximum of 3, for example, it plays 1, 2, 3, 1.
	 */
	private int pianoCount=1;
	/**
	 * Separate rotating index for makeRandomFart, wrapping the same way as pianoCount.
	 */
	private int assCount=1;
	public boolean snowing = false;
	/**
	 * Set to true by ElfoView.specialAnimationActions whenever its coin flip comes up true.
	 */
	public boolean snow;
	public boolean cond;

	/**
	 * Built in initUIElements from the paired button id and drawable lists defined below.
	 */
	private SongList songList;

	/**
	 * Created in initUIElements and passed to every piano and fart playSound call.
	 */
	private MediaPlayer mp;

    private ImageView btGinger;

    @Override
    protected void initSplashParams() {
        // Points the base class at the plist raw resource; Splash returns the same resource from
        // getPlistResId.
        plistResId = R.raw.plist;
    }

	@Override
	public void showExitCollectionBanner(PromoBannerDialog.AfterBanner after) {
		// Skips the promo banner and goes straight to back handling; the after callback is not
		// called here.
		onBackPressed();
	}


    @Override
    protected BasicView initCharacter(String firstAnimationName, int maxFps, boolean optimizeImages, String directoryName) {

        // The no-argument Handler binds to the Looper of the thread that calls initCharacter.
        BasicView b = new ElfoView(this, new Handler(), directoryName, firstAnimationName, maxFps, optimizeImages);

        // Copies the 20000 threshold from getMinAutoRecordAmplitude onto the view before it is
        // handed to the base class.
        b.setMinAutoRecordAmplitude(getMinAutoRecordAmplitude());
        return b;
    }


	@Override
	protected void initUIElements() {
        // Base setup runs first, before this class looks up its own buttons.
        super.initUIElements();

        // llenamos todos los botones o recurasl de canciones del toolbox.
        songList = new SongList(this, getButtonsViewIds(), getButtonDrawableResIds());
		ImageView btMusic = findViewById(R.id.imageButtonMusic);
		btMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// changeUI runs first so its mode-leaving steps happen; InstrumentIn then plays
				// even when the mode was already piano.
				changeUI(Constants.UIMODE_PIANO);
				character.playAnimation("InstrumentIn");
			}
		});
		btGinger = findViewById(R.id.imageButtonGinger);
		btGinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ginger mode plays one of three gingerbread animations, and
				// ElfoView.getNextAnimation returns the screen to mode 1 when that animation ends.
				changeUI(Constants.UIMODE_GINGER);
			}
		});
		ImageView btYourself = findViewById(R.id.imageButtonPhoto);
		// The photo button only shows a coming-soon image through ComingSoonListener.
		btYourself.setOnClickListener(new ComingSoonListener(this, R.drawable.coming_soon,true));
		mp = new MediaPlayer();

	}

	@Override
	public void showButtonsLoading() {
		// Purchase-related buttons are hidden only when showPurchaseButton is false; since it
		// returns true here, they stay visible.
		super.showButtonsLoading();
		if (!showPurchaseButton()){
			friendCollectionButton.setVisibility(View.GONE);
			findViewById(R.id.imageButtonCompra).setVisibility(View.GONE);

		}



	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once base teardown finishes, which also discards static state
		// such as SongListener.playingSong.
		System.exit(0);
	}

	@Override
	protected void resetUI() {
		// Re-applies the current mode. Because mode then equals lastUIMode, changeUI only acts
		// when that mode is 0, where it reloads the buttons.
		changeUI(lastUIMode);
	}

	@Override
	protected PlayingTouchListener createTouchListener(BasicView character, Map<String, List<TouchZone>> listTouchZones) {
		// Touch handling goes through ElfoTouchListener, which adds drag zones on top of the base
		// behavior.
		return new ElfoTouchListener(character, listTouchZones);
	}

	@Override
	protected boolean showPurchaseButton() {
		return true;
	}

	@Override
	public void changeUI( int mode) {
		// Choosing the current mode again changes nothing, except mode 0, which is handled in the
		// else branch.
		if (lastUIMode != mode){

			// The first switch undoes the mode being left: it resets that mode's button to its
			// unselected selector, or reloads the buttons when leaving mode 0.
			switch (lastUIMode) {
			case 0:
				showButtonsLoading();
				break;
			case 1:
				((ImageView)findViewById(R.id.imageButtonGrabar)).setImageResource(R.drawable.btn_talking_selector);
				break;
			case Constants.UIMODE_PIANO:
				((ImageView)findViewById(R.id.imageButtonMusic)).setImageResource(R.drawable.btn_music_selector);
				break;
			case Constants.UIMODE_GINGER:

				((ImageView)findViewById(R.id.imageButtonGinger)).setImageResource(R.drawable.btn_galleta_selector);
				break;
			default:
				break;
			}




			// The second switch applies the new mode. Going from piano to 1, for example, resets
			// the music button, calls mostrarCortinilla, marks the talking button selected, stops
			// the song thread and plays InstrumentOut.
			switch (mode) {
			case 1:
				// mostrarCortinilla is skipped when coming from mode 0 or ginger mode.
				if (lastUIMode != 0 && lastUIMode != Constants.UIMODE_GINGER) mostrarCortinilla();

				((ImageView)findViewById(R.id.imageButtonGrabar)).setImageResource(R.drawable.btn_talking_selected);

				ImageView botonPiano = findViewById(R.id.imageButtonMusic);
				botonPiano.setImageResource(R.drawable.btn_music_selector);
				if(lastUIMode==Constants.UIMODE_PIANO){
					character.getSoundManager().stopSongThread();
					character.playAnimation("InstrumentOut");
				}
				break;
			case Constants.UIMODE_PIANO:
				mostrarCortinilla();

				((ImageView)findViewById(R.id.imageButtonMusic)).setImageResource(R.drawable.btn_music_selected);
				break;
			case Constants.UIMODE_GINGER:

				((ImageView)findViewById(R.id.imageButtonGinger)).setImageResource(R.drawable.btn_galleta_selected);
				// Any running song is stopped before a gingerbread animation plays.
				character.getSoundManager().stopSongThread();
				Random r = new Random();
				// nextInt(3) yields 0, 1 or 2, picking GingerbreadMan1, 2 or 3 with equal chance.
				int n = r.nextInt(3);
				switch (n) {
				case 0:
					character.playAnimation("GingerbreadMan1");
					break;
				case 1:
					character.playAnimation("GingerbreadMan2");
					break;
				case 2:
					character.playAnimation("GingerbreadMan3");
					break;
				}
				break;
			default:
				break;
			}

			// Stored only after both switches, so the first switch still sees the old mode.
			lastUIMode = mode;

		}
		else if (mode == 0){
			// Re-entering mode 0 repeats the button loading, so resetUI in mode 0 refreshes the
			// buttons.
			showButtonsLoading();
		}
	}

	@Override
	protected String getMarketUrl() {
		return null;
	}

	@Override
	protected String getMarketUrlPremium() {
		return "https://play.google.com/store/apps/details?id=com.gi.talkingelfopremium";
	}

	/**
	 * These answers differ from Splash, which reports push enabled and compressed files; each
	 * activity answers its own base class.
	 */
	@Override
	protected boolean getPushEnabled() {
		return false;
	}

	@Override
	protected boolean hasCompressedFiles() {
		return false;
	}

	@Override
	protected boolean hasExpansionApk() {

		return false;
	}

	@Override
	protected String getDirectoryName() {
		return ".TalkingElf";
	}

	@Override
	protected boolean hasWakeLockEnabled() {
		return false;
	}
	@Override
	protected Integer getMinAutoRecordAmplitude() {
		// Threshold copied onto the character view in initCharacter.
		return 20000;
	}

	@Override
	protected String getWebTabUrl() {
		return null;
	}

	@Override
	protected Integer getDefaultDataFcID() {
		return null;
	}

	@Override
	protected boolean hasTapTapKidTab() {
		return false;
	}

	@Override
	protected boolean hasTalkingToysTab() {
		return false;
	}

	@Override
	protected boolean getMarketReferencesEnabled() {
		return false;
	}

	 @Override
	    protected boolean getAdsEnabled() {
	        // Only this flag is read from BuildConfig; the other settings in this class are
	        // literals.
	        return BuildConfig.ADS_ENABLED;
	    }

	@Override
	protected Integer getResIdImagePremium() {
		return R.drawable.billing_img_elfo;
	}

	@Override
	protected PlayingBaseSplash.Store getStore() {
		return PlayingBaseSplash.Store.Google;
	}



	private List<ImageView> getPianoButtonList(){
		List<ImageView> buttonList = new ArrayList<ImageView>();
		return buttonList;
	}



	//	 Tipos de animaciones creadas
	//	 		Nose_piano, Face_piano, Belly_piano, Hat_piano, Ass_piano, Tongue_piano

	private void makeRandomSoundForAnimation(String animationName){
		// path stays null for any name not listed, so no sound plays, yet pianoCount still
		// advances.
		String path = null;
		// Wrapping happens before the path is built, so the index used stays between 1 and
		// MAX_SOUND_INDEX whenever that maximum is at least 1.
		if (pianoCount > Constants.MAX_SOUND_INDEX) pianoCount = 1;

		// Nose and Face both use the boca clips, and Ass uses the fart clips driven by pianoCount
		// rather than assCount.
		if (animationName.equals("InstrumentNose_piano")){
			path = "audio/piano/boca_"+pianoCount+".wav";
		}
		else if (animationName.equals("InstrumentAss_piano")){
			path = "audio/farts/"+pianoCount+".wav";
		}
		else if (animationName.equals("InstrumentBelly_piano")){
			path = "audio/piano/barriga_"+pianoCount+".wav";
		}
		else if (animationName.equals("InstrumentHat_piano")){
			path = "audio/piano/hat_"+pianoCount+".wav";
		}
		else if (animationName.equals("InstrumentTongue_piano")){
			path = "audio/piano/lengua_"+pianoCount+".wav";
		}
		else if (animationName.equals("InstrumentFace_piano")){
			path = "audio/piano/boca_"+pianoCount+".wav";
		}


		if (path != null) {
			// Plays through the shared mp, looking the clip up with the In_expansion_files
			// location.
			character.getSoundManager().playSound(mp, path, false, AnimationConfig.LocationResources.In_expansion_files);
		}
		pianoCount++;
	}


	/**
	 * Plays the next fart clip in turn: with assCount 2 it plays audio/farts/2.wav and moves on to
	 * 3.
	 */
	private void makeRandomFart(){

		if (assCount > Constants.MAX_SOUND_INDEX) assCount = 1;

		String path = "audio/farts/"+assCount+".wav";


		character.getSoundManager().playSound(mp, path, false, AnimationConfig.LocationResources.In_expansion_files);
		assCount++;
	}


	/**
	 * Passed to playSong; when called, it clears SongListener.playingSong so piano animations make
	 * sounds again, and returns true.
	 */
	public class ElfoSongCallback implements IPlayingCallback{

		@Override
		public boolean callback() {
			SongListener.playingSong = false;
			return true;
		}
	}
	/**
	 * Crea el listener de las canciones
	 */
	public class SongMTXListener extends SongListener {
		/**
		 * Three octaves of twelve note names each, C3 through B5, giving 36 entries that are
		 * passed to playSong.
		 */
		private String[] keyIdentifiers = new String[]{"C3", "C#3", "D3", "D#3", "E3", "F3", "F#3", "G3", "G#3", "A3", "A#3", "B3",
				"C4", "C#4", "D4", "D#4", "E4", "F4", "F#4", "G4", "G#4", "A4", "A#4", "B4",
				"C5", "C#5", "D5", "D#5", "E5", "F5", "F#5", "G5", "G#5", "A5", "A#5", "B5"};
		/**
		 * Passed unchanged to playSong alongside keyIdentifiers.
		 */
		private String keyIdentifierType;

		/**
		 * @param lockedByInApp si está bloquedo por inApp o sólo por el assets
		 */
		public SongMTXListener(BasicView character, SongList songsBtnList, String songsCollectionName, int songNum,
				int pressedResId, String keyIdentifierType, boolean lockedByInApp) {
			super(character, songsBtnList, songsCollectionName, songNum, pressedResId, lockedByInApp);
			this.keyIdentifierType = keyIdentifierType;

		}


		@Override
		protected void djSpinThatShit(SoundManagerBase soundM) {
			// Plays the configured song with the note names and a new ElfoSongCallback that clears
			// playingSong.
			soundM.playSong(songsCollectionName, songNum, keyIdentifierType, keyIdentifiers, true, new ElfoSongCallback());
		}

	}

	/**
	 * Retorna la lista de botones que tiene canción asociadas del toolBox.
	 * la lista corresponde con la listad e drawables.
	 */
	private List<Integer> getButtonsViewIds() {
		List<Integer> buttons = new ArrayList<Integer>();

		return buttons;
	}

	/**
	 * Retorna la lista de drawables que tiene canción asociadas del toolBox.
	 * la lista corresponde con la listad e botones.
	 */
	private List<Integer> getButtonDrawableResIds() {
		List<Integer> drawables = new ArrayList<Integer>();
		drawables.add(R.drawable.btn_play);

		return drawables;
	}

	/**
	 * Adds handling for touch_drag zones. A drag picks the zone's next animation once per zone
	 * entry, then passes each touch point to the zone.
	 */
	public class ElfoTouchListener extends PlayingTouchListener {

		public ElfoTouchListener(BasicView character, Map<String, List<TouchZone>> zones) {
			super(character, zones);
		}

		@Override
		protected boolean processTouch(BasicView character, int action, AnimationConfig currentAnim, float x, float y, boolean isDown,
				TouchZone z) {
			boolean ret = false;
			// Zone bounds are widened by the base margins scaled by each zone's factors;
			// marginHeight 10 and heightFactor 0.5, for example, give an hAdjust of 5.
			float hAdjust = marginHeight * z.heightFactor;
			float wAdjust = marginWidth * z.widthFactor;
			// Acts only for touch_drag zones on down or move events, when the point is inside the
			// widened zone and the zone allows the current animation.
			if (z.getTouchType().equals("touch_drag") && (action == MotionEvent.ACTION_MOVE || isDown) && containsTouch(x, y, z, hAdjust, wAdjust) && z.isValid(currentAnim.getAnimationName())){
				boolean isTouchTypeDrag = true;
				DragTouchZone touch = null;
				// A zone typed touch_drag that is not a DragTouchZone fails the cast and falls
				// through to base handling.
				try{
					touch = (DragTouchZone) z;
				}catch(ClassCastException e){
					isTouchTypeDrag = false;
					e.printStackTrace();
				}
				if (isTouchTypeDrag){
					// A new animation is chosen only when the finger enters a zone other than
					// lastTouch; staying in the same zone skips this block.
					if (!touch.equals(lastTouch)){
						// Random sequences advance first and then read, while ordered ones read
						// the current entry and then advance, so an ordered zone starts at its
						// current index.
						if(touch.isRandomSequence()){
							touch.calculateNextIndex();
							String animationName = touch.animationSequence.get(touch.currentTouches);
							touch.setAnimationName(animationName);
						}else{
							String animationName = touch.animationSequence.get(touch.currentTouches);
							touch.calculateNextIndex();
							touch.setAnimationName(animationName);
						}
						// Resets the image index to 0 before playing the newly chosen animation.
						touch.setImageIndex(0);
						character.playAnimation(touch.getAnimationName());
					}
					// Passes the touch point and character size to the zone along with the
					// character.
					touch.launchAnimationIndex(x, y, character.getWidth(), character.getHeight(), character);
					ret = true;
					// Remembering the zone keeps later moves inside it from restarting the
					// animation.
					lastTouch = touch;
				}
			}
			// Touches not handled as drags go to the base handler, and this method still returns
			// false for them.
			if(!ret){
				super.processTouch(character, action, currentAnim, x, y, isDown, z);
			}

			return ret;
		}

		@Override
		protected void processUpTouch(TouchZone touch) {
			// Base handling runs before the drag release animation.
			super.processUpTouch(touch);
			if (touch != null && touch.getTouchType().equals("touch_drag")){
				boolean isTouchTypeDrag = true;
				DragTouchZone z = null;
				try{
					z = (DragTouchZone) touch;
				}catch(ClassCastException e){
					isTouchTypeDrag = false;
					e.printStackTrace();
				}
				if (isTouchTypeDrag){
					// Plays only the first entry of the zone's up sequence, and only if it has
					// one.
					if (character != null && z.animationUpSequence != null && z.animationUpSequence.size() > 0){
						character.playAnimation(z.animationUpSequence.get(0));
					}
				}
			}
			// Cleared on every release, so the next touch in the same zone picks a new animation.
			lastTouch = null;
		}

	}


	/**
	 * Character view whose hooks tie animation starts to sounds and animation ends to mode
	 * changes.
	 */
	public class ElfoView extends BasicView{
		private Random rnd;

		public  ElfoView(Activity activity, Handler handler, String animBasePath, String animationToLaunch, int maxFps, boolean optimizeImages){
			super(activity,  handler, animBasePath, animationToLaunch, R.drawable.bg_noads, maxFps, optimizeImages);
		}

		@Override
		protected void specialAnimationActions(String animName) {
			super.specialAnimationActions(animName);
			// Piano animations play a sound only while SongListener.playingSong is false.
			if(animName.contains("piano") && !SongListener.playingSong) makeRandomSoundForAnimation(animName);
			// Ass1, Ass2 and Ass3 each play the next fart clip.
			if (animName.equals("Ass1") || animName.equals("Ass2") || animName.equals("Ass3")){ makeRandomFart(); }
			rnd = new Random();
			// About half the calls set snow to true.
			if (rnd.nextBoolean()){snow = true;}
		}

		@Override
		protected String getNextAnimation(String currentAnim){
			Log.d("CURRENT_ANIMATION: -> ",currentAnim );
		    String result = super.getNextAnimation(currentAnim);
		    Log.d("NEXT_ANIMATION: -> ",result );
		    // Returns to mode 1 when Starting gives way to Idle, and also on every call while
		    // thereIsConnection reports no connection.
		    if((currentAnim.equals("Starting") && (result.equals("Idle"))) || !PlayingActivity.thereIsConnection(activity)	 ){
		    	 Log.d("_ANIMATION: -> ","entro en animStarting y animIdle" );
		    	// runOnUiThread runs changeUI on the UI thread, whichever thread calls
		    	// getNextAnimation.
		    	runOnUiThread(new Runnable() {
		    		@Override
		    		public void run() {
		    			changeUI(1);
		    		}
		    	});
		    }


			// Finishing any of the three gingerbread animations returns the screen to mode 1,
			// which resets the ginger button.
			if((currentAnim.equals("GingerbreadMan1") || currentAnim.equals("GingerbreadMan2") || currentAnim.equals("GingerbreadMan3") )){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						changeUI(1);
					}
				});
			}

			return result;
		}

		@Override
		protected BasicView.BasicViewThread createDrawThreadInstance(Activity activity, SurfaceHolder holder, Handler handler, int firstImageId, int maxFps){
			return new ElfoDrawThread(holder, activity, handler, firstImageId, maxFps);
		}
		public class ElfoDrawThread extends BasicViewThread{
			private Bitmap backgroundBitmap;
			private int index = 0;
			private int maxIndex = 140;
			public ElfoDrawThread(SurfaceHolder holder,
					Context context, Handler handler, Integer firstImageId, int maxFps) {
				super(holder, context, handler, firstImageId, maxFps);
			}


			@Override
			public void preDraw(Canvas c) {
				super.preDraw(c);

			}
			@Override
			public void postDraw(Canvas c) {
				super.postDraw(c);
			}
			/**
			 * Stretches the bitmap to fill the view, scaling each axis separately from the
			 * top-left corner. A 480 by 800 image on a 720 by 1200 view scales by 1.5 both ways,
			 * and a null bitmap gives the identity matrix.
			 */
			protected Matrix calculateMatrix(Bitmap imgBitmap){
				Matrix matrix = new Matrix();
				if (imgBitmap != null){

					float width = ElfoView.this.getWidth();
					float height = ElfoView.this.getHeight();
					matrix.setScale(width / imgBitmap.getWidth(),height / imgBitmap.getHeight(), 0f, 0f);
				}

				return matrix;

			}
		}
	}
}
