package cn.valratia.zhiboutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talnevia.live.R;

import java.lang.reflect.Field;

/**
 * Shows a countdown as hh:mm:ss and drives it by posting itself to run once a second on the view's
 * message queue.
 */
public class TimeTextView extends TextView implements Runnable {// implemented Runnable to update itself

	/**
	 * days from time set
	 */
	private long days;
	/**
	 * hours from time set
	 */
	private long hours;
	/**
	 * minutes from time set
	 */
	private long minutes;
	/**
	 * seconds from time set
	 */
	private long seconds;
	/**
	 * flag which controls whether the clock is ticking or not
	 */
	private boolean running = false;
    Paint paint;
	/**
	 * TypedArray that contains attributes user entered at layout
	 */
	TypedArray attributes;

	private final boolean ready = true;

	private long[] times;  // {day, hour, min, sec}

	private final long[] zeroTimes = new long[]{0,0,0,0};

	private boolean hideText = false;

	/**
	 * Constructor for the class, calls the super constructor, creates its own paint
	 * and reads the layout attributes.
	 *
	 * @param context App context, got it from super constructor
	 * @param attrs AttributeSet, got from super constructor
	 * @param defStyle style definitions, got from super constructor
	 */
	public TimeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		paint =new Paint(); 

		attributes = context.obtainStyledAttributes(attrs,
				cn.valratia.R.styleable.TimeTextView);
		attributes.recycle();
	}

	/**
	 * Constructor for the class, calls the super constructor
	 *
	 * @param context App context, got it from super constructor
	 * @param attrs AttributeSet, got from super constructor
	 */
	public TimeTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		paint =getPaint(); 
		attributes = context.obtainStyledAttributes(attrs,
				cn.valratia.R.styleable.TimeTextView);
		attributes.recycle();
	}

	/**
	 * Constructor for the class, calls the super constructor
	 *
	 * @param context App context, got it from super constructor
	 */
	public TimeTextView(final Context context) {
		super(context);
		paint =getPaint(); 
	}

	/**
	 * checks if the clock is running
	 *
	 * @return returns true if clock is running
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * stops the clock
	 */
	public void stop() {
        if(this.isRunning())
        {
            running = false;
            // Zeroes are reset only if the clock was running; the view is hidden either way.
            setTimes(zeroTimes);
        }

        this.setVisibility(INVISIBLE);

	}

	/**
	 * @return the times last set, as {day, hour, min, sec}
	 */
	public long[] getTimes() {
		return times;
	}

	/**
	 * logic which goes every tick and counts the time down by one second
	 */
	private final void tick() {

		// update seconds
		--seconds;

		// Seconds below zero wrap to 59 and borrow a minute, and minutes borrow an hour, so
		// 1:00:00 becomes 0:59:59. Days are never counted down.
		if (seconds < 0) {
			seconds = 59;
			// update minutes
			if (--minutes < 0) {
				minutes = 59;
				if(--hours < 0)
                {
                    hours = 0;
                    minutes = 0;
                    seconds = 0;

                    // stop() clears running, which makes run() return without posting the next
                    // tick.
                    stop();
                }
			}
		}
	}

	// draws the text twice: first a bold stroked outline, then the fill on top of it
	@Override
	protected void onDraw(final Canvas canvas) {
        // Writing the field instead of calling setTextColor avoids asking for another draw from
        // inside onDraw.
        setTextColorUseReflection(getResources().getColor(R.color.title));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(1,0,0,0);
        super.onDraw(canvas);

        // The second pass fills with zero stroke width over the first, so the wide stroke of the
        // first pass shows only as a border.
        setTextColorUseReflection(0xFF000000);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(false);
        paint.setShadowLayer(0,0,0,0);
        super.onDraw(canvas);
	}

	// writes the color straight into TextView's current text color field and into the paint
	private void setTextColorUseReflection(int color) {
		Field textColor;
		try {
			// If this internal field is missing, the exception is only printed and just the paint
			// colour changes.
			textColor = TextView.class.getDeclaredField("mCurTextColor");
			textColor.setAccessible(true);
			textColor.set(this,color);
			textColor.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		paint.setColor(color);
	}
	/**
	 * the run function contains the clock looper and the text update function
	 */
	@Override
	public void run() {
		if(isRunning())
        {
            tick();
            // The tick may have stopped the clock at zero. Returning here leaves the view hidden
            // and ends the chain of posts.
            if(!isRunning()) {
                return;
            }

            // While hidden through setVisibilityEx, the text is blanked but ticking goes on.
            if(hideText == false) {
                this.setVisibility(VISIBLE);
                setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }
            else
            {
                setText("");
            }

            // Each run schedules the next one. startCountDown removes a pending run first, so two
            // chains never tick at once.
            postDelayed(this, 1000);
        }
	}

	/**
	 * Counts down from the given number of seconds, one tick a second.
	 */
	public void startCountDown(int totalSeconds) {
		removeCallbacks(this);
		// For example, 3725 seconds becomes {0, 1, 2, 5}. The first run ticks before drawing, so
		// 01:02:04 is shown first.
		setTimes(new long[]{0, totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60});
		setRun(true);
		post(this);
	}

	public void setRun(boolean isrun)
    {
        running = isrun;
    }

	public void setTimes(long[] times)
    {
		// Only the fields are counted down. getTimes keeps returning the values that were set, not
		// the remaining time.
		this.times = times;
        this.days = times[0];
        this.hours = times[1];
        this.minutes = times[2];
        this.seconds = times[3];
    }

    public void setVisibilityEx(int visible)
    {
        this.setVisibility(visible);
        // Any value other than VISIBLE hides the text.
        hideText = (visible == View.VISIBLE ? false : true);
    }
}
