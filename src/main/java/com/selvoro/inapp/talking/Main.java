package com.selvoro.inapp.talking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder.AudioSource;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.soundboard.InAppBrowser;
import com.selvoro.soundboard.InAppSpot;
import com.selvoro.soundboard.Start;
import com.selvoro.soundboard.baum.FartSoundBoard.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity {

	private final int AMPLITUDE_MEDIUM = 10000;
	private int amplitudeLimit;
	private int amplitudeChecks;
	private int modeQuietCount;
	/**
	 * Holds one of the STATUS_ constants. It is read by the recording thread, the timers and the
	 * touch handlers.
	 */
	private int status;
	private boolean liveRecording;
	private boolean isRecording;
	private boolean killRecording;
	private boolean killPlaying;
	
	// Audiospur
	private final int AUDIO_BUFFER_END = 200000; // Die maximale Länge, die automatisch aufgenommen wird

	// Animation
	private final long[] ANIMATION_DELAY = {4500, 5000, 5500, 6000};
	private final int ANIMATION_STARTUP_WAIT = 500;
	private final int ANIMATION_INTERVAL = 150;
	private final int ANIMATION_TOUCH_DELAY = 50;
	private int animationShow;
	private int animationShowPosition;
	private boolean animatonRun;
	private long lastAnimationBreak;
	private long lastAnimationTouch;
	
	private final int AMPLITUDE_CHECKS = 4;
	private final int AMPLITUDE_DEFAULT = -1;
	
	// Maximale Amplitude
	public static final int AMPLITUDE_MAXIMUM = 28000;

	// Der Name des Intent Extras für startActivity
	public static final String INTENT_EXTRA_AUTO = "auto";
	
	// Initialization of Two Arrays with the saved arrays of the recording callback method
	private ArrayList<Short> bufferRecorded = new ArrayList<Short>();
	private ArrayList<Short> lastBufferRecorded = new ArrayList<Short>();
	
	// Here we stored each frame of the animation (resources named a[animation]_[frame])
	private ArrayList<ArrayList<Integer>> animationPool = new ArrayList<ArrayList<Integer>>();
	
	// The AudioRecord Object
	private AudioRecord audioRecord; 
	private AudioTrack audioTrack;
	
	// BufferSize zwischenspeichern
	private int buffersizebytes;

	// Audio-Konstanten
	public static final int AMPLITUDE_VERY_QUIET = 2500;
	public static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	// Preferences
	private SharedPreferences preferences;

	private final String PREFERENCES_VOICE_SENSITY = "VoiceSensity";
	private final String PREFERENCES_VOICE_LISTEN = "VoiceListen";

	// MediaPlayer für den Endton und die zusätzlichen Sounds
	private MediaPlayer mediaPlayer;
	
	// Sounds und Bitmap-Optionen
	private SoundPool soundPool;
	private BitmapFactory.Options options;

	// Timer
	private Timer[] timer = new Timer[4];

	// Animations ImageView
	private ImageView imageViewAnimation;
	private ImageView imageViewTalk;
	
	// Status
	private final int STATUS_PLAYING = 0;
	private final int STATUS_ANIMATION = 1;
	private final int STATUS_RECORDING = 2;
	private final int STATUS_IDLE = 3;
	private final int STATUS_ANIMATION_IDLE = 4;

	/**
	 * Sound ids indexed by animation number. -1 means the animation has no sound.
	 */
	private final ArrayList<Integer> soundFile = new ArrayList<Integer>();
	private final ArrayList<Integer> soundFileExtended = new ArrayList<Integer>();
	private int streamId = 0;

	private View[] view = new View[4];
	private ImageView[] imageView = new ImageView[2];

	// Werbung
	private Ad ad;
	private InAppSpot appSpot;

	// Play the recorded PCM signal through an AudioTrack
	@SuppressWarnings("deprecation")
	public void playAudioRecording(final boolean playLastBufferRecorded)  {

		// Set the current state
		status = STATUS_PLAYING;
		
		// Do not kill
		killPlaying = false;

		final Handler handler = new Handler();
		// new Handler() binds to the calling thread's Looper. This method must be called from the
		// UI thread, as it is here, so the posted view changes run there.
		Thread threadPlaying = new Thread() {

			@Override
			public void run() {
				
				handler.post(new Runnable() {
					@Override
					public void run() {

						// If not kill just go else do nothing
						if (!killPlaying) {
							playLayoutAnimation(Options.ANIMATION_NUMBER_TALK);
						}
					}
				});

				// Initialize
				ArrayList<Short> bufferRecordedTmp;
				
				// Put in correct array
				if (playLastBufferRecorded) {
					// The buffers are cloned so this thread works on its own copy.
					// lastBufferRecorded keeps the take for idle replays.
					bufferRecordedTmp = (ArrayList<Short>) lastBufferRecorded.clone();
				}
				else {
					bufferRecordedTmp = (ArrayList<Short>) bufferRecorded.clone();
					lastBufferRecorded.clear();
					lastBufferRecorded = (ArrayList<Short>) bufferRecorded.clone();
				}
				
				// Clear just for safety
				bufferRecorded.clear();
				
				// Play the last recorded sound
				short[] bufferRecordedPcm = new short[bufferRecordedTmp.size()];

				// Read the buffered sound into the PCM array
				for (int i = 0; i < bufferRecordedTmp.size(); i++) {
					try {
						bufferRecordedPcm[i] = bufferRecordedTmp.get(i).shortValue();
					}
					catch (ArrayIndexOutOfBoundsException e) {
						// Do nothing
					}
				}
				
				// Clear buffered sound
				bufferRecordedTmp.clear();
				
				// Setup audio track
				int minBufferSize = AudioTrack.getMinBufferSize(Options.AUDIO_FREQUENCY_OUT, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// The track runs at 8000 Hz while the samples were captured at 11025 Hz, so
				// playback is slower and deeper: one second of recording (11025 samples) lasts
				// about 1.38 seconds.
				if (audioTrack != null) {
					audioTrack.release();
				}
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, Options.AUDIO_FREQUENCY_OUT, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
				
				// Set the AudioTrack's volume to full
				audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
						
				// Notify when the whole buffer has been played
				audioTrack.setNotificationMarkerPosition(bufferRecordedPcm.length);
				
				audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
					@Override
					public void onPeriodicNotification(AudioTrack track) {
						// Not used
					}

					@Override
					public void onMarkerReached(AudioTrack track) {

						// Playback has reached the end
						track.flush();

						// Play end ding
						endSound();

					}					
				});
				
				// killPlaying is checked again here because a touch may have stopped playback
				// while this thread was setting up.
				if (!killPlaying) {
					audioTrack.play(); // Start the playback.
					// In stream mode write blocks until all samples are queued, which is why this
					// runs off the UI thread.
					audioTrack.write(bufferRecordedPcm, 0, bufferRecordedPcm.length); // Write the PCM signal to the AudioTrack device
				}
			}
		};

		// start thread
		threadPlaying.start();
	}

	// Aufnahme starten
	@SuppressWarnings("deprecation")
	public void startAudioRecording() 
	{
		// Aufnahme-Flags setzen
		liveRecording = true;
		isRecording = true;
		killRecording = false;
		
		// For storing the Arrays
		bufferRecorded.clear();

		// Minimale Puffergröße ermitteln
		buffersizebytes = AudioRecord.getMinBufferSize(Options.AUDIO_FREQUENCY_IN,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
				// Definition of the audio recorder
		if (audioRecord != null) {
			audioRecord.release();
		}
		audioRecord = new AudioRecord(AudioSource.DEFAULT, Options.AUDIO_FREQUENCY_IN,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, buffersizebytes);

		// Hier ist der Empfänger mit dem Recording initialisiert
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {

			// Starting Recording
			audioRecord.startRecording();
			
			imageViewTalk.setVisibility(View.VISIBLE);

			// Read the microphone in a background thread
			final Handler handler = new Handler();
			Thread threadRecording = new Thread() {

				@Override
				public void run() {

					// Reset quiet mode count
					modeQuietCount = 0;
					
					int bufferSize = 0;
					int round = 0;
					// The array holds buffersizebytes shorts, twice the minimum byte size, and
					// each read asks for up to that many samples.
					short[] buffer = new short[buffersizebytes];
					
					while (isRecording) {

						int bufferReadResult = audioRecord.read(buffer, 0,
								buffersizebytes);

						for (int i = 0; i < bufferReadResult; i++) {
							// Just ignore the first bufferReadResult 
							// so don't put it into bufferRecorded array
							if (round > 0) {
		
								// While playing or animating, discard recorded samples
								if (status == STATUS_PLAYING || status == STATUS_ANIMATION) {
									// The comparisons use the signed sample value, so only
									// positive excursions above amplitudeLimit start a recording.
									// Negative samples count as quiet. Samples arriving while
									// playing or animating are thrown away.
									bufferRecorded.clear();
								}
								else {
								
									// Start recording once the amplitude limit is exceeded
									if (buffer[i] > amplitudeLimit && status != STATUS_RECORDING) {
			
										// Switch to recording status
										status = STATUS_RECORDING;
										
										handler.post(new Runnable() {	
											@Override
											public void run() {
												// Show the listening animation
												playLayoutAnimation(Options.ANIMATION_NUMBER_LISTEN);
											}					
										});						
									}
									
									// While recording, every sample is kept. Recording ends after
									// AUDIO_BUFFER_END samples, or after more than amplitudeChecks
									// × bufferReadResult consecutive samples below amplitudeLimit.
									// For example, 4 checks with 1024-sample reads means 4097
									// quiet samples, about 0.37 s at 11025 Hz.
									if (status == STATUS_RECORDING) {

										// Add the value to buffer
										bufferRecorded.add(buffer[i]);

										// Increase and check length of the buffer
										bufferSize++;
										// 200000 samples at 11025 Hz is roughly 18 seconds.
										// bufferSize is local to this thread, so each recording
										// session starts again from zero.
										if (bufferSize > AUDIO_BUFFER_END) {
											
											// Stop recording when the maximum length is reached
											isRecording = false;

										}
										else if (buffer[i] < amplitudeLimit)
										{
			
											// Count quiet samples
											modeQuietCount++;
			
											// We are sure, for sure that the talking has finished
											if (modeQuietCount > amplitudeChecks * bufferReadResult) {
			
												// Cut buffer and play it
												isRecording = false;
			
											}	
										}
										else {
			
											// Reset the Quiet Counter
											modeQuietCount = 0;
			
										}
			
									}
								}
							
							}
							
						}
						
						round++;
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
								audioRecord.stop();
							}
							
							// If stopRecording (kill) is on true:
							// We really want to abort the recording
							// So don't save anything to arrays
							if (!killRecording) {
								
								// Cut off the trailing quiet part
								int cutLength;
								// This trims the quiet tail that ended the recording. With 1024
								// for buffersizebytes and more than one check, 2048 samples are
								// cut. A 3000-sample take is kept whole (952 would be under 1024),
								// while a 5000-sample take keeps 2952.
								if (amplitudeChecks > 1) {
									cutLength = buffersizebytes * 2;
								}
								else {
									cutLength = buffersizebytes;							
								}
								
								// Keep the whole recording if it is too short to cut
								ArrayList<Short> bufferRecordedTemp = (ArrayList<Short>) bufferRecorded.clone();
								bufferRecorded.clear();
								
								int bufferRecordedTempEnd;
								if (bufferRecordedTemp.size() - cutLength < buffersizebytes) {
									bufferRecordedTempEnd = bufferRecordedTemp.size();
								}
								else {
									bufferRecordedTempEnd = bufferRecordedTemp.size() - cutLength;
								}
								
								// Add temp array to the real one
								for (int i = 0; i < bufferRecordedTempEnd; i++) {
									bufferRecorded.add(bufferRecordedTemp.get(i));
								}
								
								// Reset and free memory
								bufferRecordedTemp.clear();
								
								// Play it
								playAudioRecording(false);
								
							}
							
							// Set live recording to false cause recording is done
							liveRecording = false;
							imageViewTalk.setVisibility(View.INVISIBLE);
						}
					});

				}
			};

			// start thread
			threadRecording.start();

		}
		
	}


	// Play the end sound
	public void endSound() {

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.talking_end);
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		
		// Play it
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		
		// Reset on complete
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					// Set last Animation break on current time and a rand
					lastAnimationBreak = System.currentTimeMillis() +
							ANIMATION_DELAY[new Random().nextInt(ANIMATION_DELAY.length)];
					status = STATUS_IDLE;
				}
			});
		mediaPlayer.start();
	}

	// Play a animation
	public void playAnimation(int animation) {

		// 0 means start listening, a negative value picks a random idle animation, and 3 to 6 come
		// from the touch areas.
		if (animation == Options.ANIMATION_NUMBER_IDLE) {

			// Set the status
			status = STATUS_ANIMATION_IDLE;

			// If not on recording time start now
			if (!liveRecording) {
				
				// Start new recording after animation
				startAudioRecording();
				
			}
						
		}
		else {

			// Set the status
			status = STATUS_ANIMATION;
			
			// And finally stop recording
			stopRecording();	
			
			// Idle Animation
			if (animation < 0) {
				
				// Get a rand of IDLE animations
				animation = Options.ANIMATION_IDLE[new Random().nextInt(Options.ANIMATION_IDLE.length)];

				// Sometimes replay the last recording instead
				if (lastBufferRecorded.size() > 0 && new Random().nextInt(2) == 0) {
					
					// Play your last recording here
					playAudioRecording(true);
					
					// Just return
					return;
				}
			}
							
		}

		// Play the frame animation
		playLayoutAnimation(animation);

		// Extended sound animation
		if (animation == Options.ANIMATION_EXTENDED_SOUND) {
			
			// Play a random extended sound
			Thread thread = new Thread() {
				@Override 
				public void run() {
					
					// Stop if playing
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}

					// Create a player for a random extended sound
					mediaPlayer = MediaPlayer.create(getBaseContext(), soundFileExtended.get(new Random().nextInt(soundFileExtended.size())));
					try {
						mediaPlayer.prepare();
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
					
					// Play it
					mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					
					// Reset on complete
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {

								// End the running animation
								animationShowPosition = 999;
								
								// Stop playing (free up memory)
								mp.reset();
							}
						});					
				}
			};
			thread.start();
			
		}
		else if (soundFile.get(animation) > -1) {
			
			final int animationSound = animation;
			Thread thread = new Thread() {
				@Override 
				public void run() {
					streamId = soundPool.play(soundFile.get(animationSound), 1, 1, 1, 0, 1);
				}
			};
			thread.start();

		}

	}


	// Animation starten
	@SuppressLint("HandlerLeak")
	public void playLayoutAnimation(final int animation) {

		// Only one frame timer may run. Starting a new animation cancels the previous one.
		if (timer[3] != null) {
			timer[3].cancel();
		}

		// Set animation show var
		animationShow = animation;
		animationShowPosition = 0;
		animatonRun = true;

		final Handler handler = new Handler();
		timer[3] = new Timer();
		timer[3].schedule(new TimerTask() {

			@Override
			public void run() {
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						// At the end of the frame list, the animation loops unless status is
						// STATUS_ANIMATION. So the listening (1) and playback (2) animations
						// repeat until status changes.
						if (animationShowPosition >= animationPool.get(animationShow).size()) {
							
							// Reset show var to beginning
							animationShowPosition = 0;
							
							if (status == STATUS_ANIMATION) {

								// Set last Animation break on current time and a rand
								lastAnimationBreak = System.currentTimeMillis() +
										ANIMATION_DELAY[new Random().nextInt(ANIMATION_DELAY.length)];
								status = STATUS_IDLE;

								// Stop Sound
								soundPool.stop(streamId);

								// Stop timer too
								timer[3].cancel();
								
								// Stop animation
								animatonRun = false;

							}
														
						}

						// only if animation is running
						if (animatonRun) {
							try {
									
								// The post-increment moves to the next frame. One frame every 150
								// ms is about 6.7 frames per second.
								imageViewAnimation.setImageBitmap(BitmapFactory.decodeResource(getResources(),
										animationPool.get(animationShow).get(animationShowPosition++), options));

							}
							catch (ArrayIndexOutOfBoundsException e) {
								// Do nothing
							}
						}
					}
				});
			}

		}, 0, ANIMATION_INTERVAL);
		
	}

	// Wiedergabe stoppen
	public void stopPlaying() {

		// killPlaying is set first, so an animation posted by a pending playback thread is
		// skipped.
		killPlaying = true;
		
		// Just stop it if not null
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

		if (audioTrack != null) {
			try {
				audioTrack.stop();
			}
			catch (IllegalStateException e) {
				// Do nothing
			}
			// Stop the AudioTrack Audio Device.
			audioTrack.flush();
		}

	}

	public void stopAnimation() {

		// Stop Sound
		soundPool.stop(streamId);

		if (timer[3] != null) {
			timer[3].cancel();
		}
		
	}

	// Stop recording
	public void stopRecording() {

		// killRecording makes the code after the loop skip trimming and playback, so an aborted
		// take is never played.
		killRecording = true;
		isRecording = false;
		liveRecording = false;

	}

	// Android Acitivity Basis Methoden
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_talking);

		// Intialize preferences
		preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);

		// Most perfekt options for bitmap painting performance
		options = new BitmapFactory.Options();
		// Frames are decoded at their pixel size. RGB_565 uses 2 bytes per pixel instead of 4.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// Init click-able views on all possible places
		view[0] = findViewById(R.id.ViewMainTouch1);
		view[1] = findViewById(R.id.ViewMainTouch2);
		view[2] = findViewById(R.id.ViewMainTouch3);
		view[3] = findViewById(R.id.ViewMainTouch4);
		imageViewAnimation = (ImageView) findViewById(R.id.ImageViewMainAnimation);
		imageViewTalk = (ImageView) findViewById(R.id.ImageViewMainTalk);
		imageView[0] = (ImageView) findViewById(R.id.ImageViewMainPreferences);
		imageView[1] = (ImageView) findViewById(R.id.ImageViewMainInfo);
		
		// Init pool soundPool (initial loading of each needed sound)
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
	
		int imgIterator;
		int imgResId;
		// Seven animations, 0 to 6, are loaded. Frames must be named a<n>_<i> without gaps from 0,
		// because the first missing frame ends the list.
		for (int count = 0; count < Options.ANIMATION_TOTAL; count++) {

			// This is the single animation pool you have to alter for each animation (max. 999 frames)
			final ArrayList<Integer> animationPoolChild = new ArrayList<Integer>();

			// Filling a specific frame of animation into the animation bucket
			for (imgIterator = 0;imgIterator < 999; imgIterator++) {

				// Filling animationPoolChild with available frames
				imgResId = getResources().getIdentifier("a" + count +"_" +  imgIterator, "drawable", getPackageName());
				if (imgResId > 0) {
					animationPoolChild.add(imgResId);
				}
				else {
					break; // Stop now cause we had read all frames
				}

			}

			// Add the frames of this animation
			animationPool.add(count, animationPoolChild);

			// Load the sound of this animation
			imgResId = getResources().getIdentifier("talking" + count, "raw", getPackageName());
			// -1 is added when there is no talking<n> sound, so soundFile stays indexed by
			// animation number.
			if (imgResId > 0) {
				soundFile.add(soundPool.load(this, imgResId, 1));
			}
			else {
				soundFile.add(-1);
			}

		}

		// Collect the extended sounds
		Integer soundResId;
		// Extended sounds must be named e0, e1 and so on without gaps. At most 99 are read.
		for (imgIterator = 0; imgIterator < 99; imgIterator++) {

			soundResId = getResources().getIdentifier("e" + imgIterator, "raw", getPackageName());
			if (soundResId > 0) {
				soundFileExtended.add(soundResId);
			}
			else {
				break;
			}
				
		}
		
		// Init each touch listener for each view
		for (View v : view) {
			v.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Only react to a press after the touch delay
					if (event.getAction() == MotionEvent.ACTION_DOWN && System.currentTimeMillis() > lastAnimationTouch) {
														
						// Stop each possible action
						stopAnimation();
						stopPlaying();
						stopRecording();
						
						// Reset
						lastAnimationTouch = System.currentTimeMillis() + ANIMATION_TOUCH_DELAY;
						
						// Kick off a playing method
						switch (v.getId()) {
							case R.id.ViewMainTouch1:
								playAnimation(3);
								break;
							case R.id.ViewMainTouch2:
								playAnimation(4);
								break;
							case R.id.ViewMainTouch3:
								playAnimation(5);
								break;
							case R.id.ViewMainTouch4:
								playAnimation(6);
								break;
						}						

					}
			
					// Returning false leaves the touch event unconsumed.
					return false;					
				}
				
			});
		}
		
		// Init each click listener for each imageView
		for (ImageView iView : imageView) {
			iView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					switch (v.getId()) {
						// Preferences
						case R.id.ImageViewMainPreferences:						
							startActivity(new Intent(v.getContext(), UserPreferences.class));
						break;
						
						case R.id.ImageViewMainInfo:						
							Intent intentInfo = new Intent(v.getContext(), Info.class);
							// The info screen is not kept in the back stack.
							intentInfo.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intentInfo);
						break;
					}					
				}
			});
		}
				
		// Init appSpot
		appSpot = new InAppSpot(this, (ImageView) findViewById(R.id.ImageViewMainTalkingAppSpot), "FartSoundBoardTalking");
		
		// Init bottom linear layout for ad banner
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainTalkingAd));
		
		// In-App-Browser-Leiste
		FrameLayout inappbar = (FrameLayout) findViewById(R.id.inappbrowser_bar);
		InAppBrowser iab = new InAppBrowser(this, inappbar);
		iab.start(Start.classPool, Start.extraPool);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Keep the screen on
		this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}
	
	@Override
	public void onStart() {

		super.onStart();

		// Start now in app spot
		appSpot.start(500);
		
		// Start ad
		ad.start(0);

		// Reset all the inits
		imageViewAnimation.setImageResource(Options.IMAGE_IDLE);
		
		// Schedule the next idle animation
		lastAnimationBreak = System.currentTimeMillis() + ANIMATION_DELAY[new Random().nextInt(ANIMATION_DELAY.length)];
		lastAnimationTouch = System.currentTimeMillis();

		// Both preferences are stored as strings. "-9" marks a value that was never saved. A
		// non-numeric string makes Integer.valueOf throw NumberFormatException.
		amplitudeLimit = Integer.valueOf(preferences.getString(PREFERENCES_VOICE_SENSITY, "-9"));
		amplitudeChecks = Integer.valueOf(preferences.getString(PREFERENCES_VOICE_LISTEN, "-1"));
		
		// On first run, -1 and 4 are saved so later starts skip this block.
		if (amplitudeLimit == -9) {
			amplitudeLimit = AMPLITUDE_DEFAULT;
			amplitudeChecks = AMPLITUDE_CHECKS;
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PREFERENCES_VOICE_SENSITY, String.valueOf(amplitudeLimit));
			editor.putString(PREFERENCES_VOICE_LISTEN, String.valueOf(amplitudeChecks));	
			editor.commit();
		}
		
		// AMPLITUDE_DEFAULT stays stored as -1 and means automatic. On every start the limit is
		// taken from the "auto" intent extra, or AMPLITUDE_MEDIUM when it is absent.
		if (amplitudeLimit == AMPLITUDE_DEFAULT) {
			amplitudeLimit = getIntent().getIntExtra(INTENT_EXTRA_AUTO, AMPLITUDE_MEDIUM);
		}
		
		status = STATUS_IDLE;
		lastBufferRecorded.clear();
		liveRecording = false;
		
		final Handler handler = new Handler();
		// Every 150 ms after a 500 ms wait: once lastAnimationBreak has passed, an idle animation
		// plays. Otherwise, in STATUS_IDLE, recording starts. STATUS_ANIMATION_IDLE stops
		// recording from being restarted on every tick.
		timer[0] = new Timer();
		timer[0].schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (status == STATUS_IDLE || status == STATUS_ANIMATION_IDLE) {
							if (System.currentTimeMillis() > lastAnimationBreak) {
								playAnimation(-1);
							}
							else if (status == STATUS_IDLE) {
								playAnimation(Options.ANIMATION_NUMBER_IDLE);
							}
						}
					}
					
				});
			}

		}, ANIMATION_STARTUP_WAIT, ANIMATION_INTERVAL);
		
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Also resume banner
		ad.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    	
    	// Also pause banner
        ad.pause();
	}

	@Override
	public void onStop() {

		super.onStop();

		// Stop now in app spot
		appSpot.stop();
		
		// Stop ad
		ad.stop();

		// And finally stop recording
		stopAnimation();
		// Recording and playback are flagged to stop before their objects are released below.
		stopRecording();
		stopPlaying();
		
		// Free up memory
		if (audioRecord != null) {
	    	audioRecord.release();	
		}
		
		if (audioTrack != null) {
	    	audioTrack.release();	
		}
		
		// Cancel all timers
		for (Timer t : timer) {
			if (t != null) {
				t.cancel();					
			}
		}
		
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Free up memory
		soundPool.release();
	    if (mediaPlayer != null) {
	    	mediaPlayer.release();	
	    }
	    
	    // Free up memory from the ad
		ad.destroy(false);
		
	}
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - -

}
