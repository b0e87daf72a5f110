/*
 * A RelativeLayout holding a fixed header and a dropdown part, both found by ids given as
 * attributes. Its measured height grows from the header alone to header plus dropdown as an
 * opening fraction moves from 0 to 1. Clicking the header calls open or close. Each posts a
 * runnable that recomputes the fraction from the wall clock, requests layout and reposts itself
 * until the animation time is used up. The header's selected state and drawable levels follow the
 * target state, and a listener hears when each change starts and ends. While opening, the nearest
 * ScrollView ancestor is scrolled to bring the grown part into view.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belverex.europcar.R;
import com.belverex.europcar.util.KeyboardUtils;
import com.belverex.europcar.util.ViewUtils;

import java.util.ArrayList;

public class DropDownLayout extends RelativeLayout implements View.OnClickListener
{
   /**
    * The top Drawable level. It is set on the header's compound drawables while the layout is
    * open, so level-aware drawables can show a selected look.
    */
   public static final int SELECTED_DRAWABLE_LEVEL = 10000;

   /**
    * Reports each transition twice: once with completed false when open or close starts the
    * animation, and once with completed true from the runnable when time runs out. A call that
    * finds the layout already at its target reports nothing.
    */
   public interface OpenCloseListener
   {
      /**
       * notifies listener about dropdown opened/closed
       * @param layout
       * @param value
       * @param completed animation ended
       */
      void onOpenCloseStatusChanged(DropDownLayout layout, boolean value, boolean completed);
   }

   /**
    * Set by each opening step and consumed by the next onLayout, which then posts one scroll
    * adjustment to the ScrollView parent.
    */
   protected boolean                    adjustParentScroll;

   /**
    * Set whenever either part is replaced. The next onLayout rebuilds the relative layout rules
    * once and clears this flag.
    */
   private boolean                      hasChanges;
   private View                         fixedPart;
   /**
    * Holds the non-null compound drawables of a TextView header. Their levels follow the selected
    * state.
    */
   private final ArrayList<Drawable>    fixedPartDrawables = new ArrayList<>();
   private View                         dropdownPart;
   /**
    * The fraction of the dropdown's height that is included in the measured height: 0 means closed
    * and 1 means fully open. The runnables produce the values in between.
    */
   private double                       opening            = 0;
   private final int                    fixedPartId;
   private final int                    dropdownPartId;
   /**
    * The target state of the last open or close call, not whether its animation has finished.
    * isOpen and onClick read this flag.
    */
   private boolean                      isOpening          = false;
   private OpenCloseListener            openCloseListener;

   /**
    * The duration of a full open or close in milliseconds, which attribute index 0 can override. A
    * partial travel gets a proportional share of it.
    */
   private double                       animationTime      = 500;
   /**
    * The wall-clock time in milliseconds at which the current animation ends. open or close sets
    * it before posting a runnable.
    */
   private double                       animationFinishedTime;

   private final Runnable               openRunnable       = new Runnable()
                                                            {
                                                               @Override
                                                               public void run()
                                                               {
                                                                  // Example: with animationTime 500 and 200 ms left,
                                                                  // opening becomes (500 - 200) / 500 = 0.6. Clamping
                                                                  // timeLeft at 0 makes the last pass land exactly on
                                                                  // 1.0.
                                                                  final double timeLeft = Math.max(0, animationFinishedTime - System
                                                                        .currentTimeMillis());
                                                                  setOpening((animationTime - timeLeft) / animationTime);
                                                                  adjustParentScroll = true;
                                                                  requestLayout();
                                                                  if (timeLeft > 0)
                                                                  {
                                                                     // Reposting keeps the animation going. Only the pass
                                                                     // that finds no time left reports completion.
                                                                     post(this);
                                                                  }
                                                                  else if (openCloseListener != null)
                                                                  {
                                                                     openCloseListener.onOpenCloseStatusChanged(DropDownLayout.this, true, true);
                                                                  }
                                                               }
                                                            };

   private final Runnable               closeRunnable      = new Runnable()
                                                            {
                                                               @Override
                                                               public void run()
                                                               {
                                                                  final double timeLeft = Math.max(0, animationFinishedTime - System
                                                                        .currentTimeMillis());
                                                                  // The mirror of the opening formula: with 200 ms
                                                                  // left of 500, opening becomes 1.0 - 0.6 = 0.4, and
                                                                  // the last pass lands on 0.0.
                                                                  setOpening(1.0 - (animationTime - timeLeft) / animationTime);
                                                                  requestLayout();
                                                                  if (timeLeft > 0)
                                                                  {
                                                                     post(this);
                                                                  }
                                                                  else
                                                                  {
                                                                     if (fixedPart != null)
                                                                     {
                                                                        fixedPart.setSelected(false);
                                                                     }
                                                                     if (openCloseListener != null)
                                                                     {
                                                                        openCloseListener.onOpenCloseStatusChanged(DropDownLayout.this, false,
                                                                              true);
                                                                     }
                                                                  }
                                                               }
                                                            };

   /**
    * The nearest ScrollView ancestor, looked up on attach. When it is null, no scroll adjustment
    * is posted.
    */
   private ScrollView                   scrollParent;

   public DropDownLayout(final Context context, final AttributeSet attrs)
   {
      super(context, attrs);
      final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DropDownLayout);
      // Attribute index 2 holds the header id and index 1 the dropdown id. -1 means the attribute
      // is absent. The duration keeps its 500 default when index 0 is unset.
      fixedPartId = arr.getResourceId(2, -1);
      dropdownPartId = arr.getResourceId(1, -1);
      animationTime = arr.getInt(0, (int) animationTime);
      arr.recycle();
      // In the layout editor the dropdown is drawn fully open, so both parts show in the preview.
      if (isInEditMode())
      {
         setOpening(1.0);
      }
      // These calls let the layout itself take focus, which runs checkHideSoftInput in
      // onFocusChanged. FOCUS_AFTER_DESCENDANTS gives focus to the layout only when no child takes
      // it.
      setFocusable(true);
      setFocusableInTouchMode(true);
      setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
   }

   public boolean isOpen()
   {
      return isOpening;
   }

   @Override
   protected void onFinishInflate()
   {
      // The parts can only be found after inflation has added the children. Each setter marks the
      // layout rules for rebuilding.
      setFixedPart(findViewById(fixedPartId));
      setDropdownPart(findViewById(dropdownPartId));
      super.onFinishInflate();
   }

   @Override
   protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
   {
      // RelativeLayout measures the children and the width first; only the height is replaced
      // below.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (fixedPart != null)
      {
         int height = getPaddingTop() + getPaddingBottom() + fixedPart.getMeasuredHeight(); // fixed
         // part
         MarginLayoutParams marginLayoutParams = (MarginLayoutParams) fixedPart.getLayoutParams();
         height += marginLayoutParams.topMargin;
         int variablePartHeight = 0;
         if (dropdownPart != null)
         {
            variablePartHeight += marginLayoutParams.bottomMargin;
            marginLayoutParams = (MarginLayoutParams) dropdownPart.getLayoutParams();
            variablePartHeight += dropdownPart.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            // complete
            // height
         }

         // The variable part is the header's bottom margin plus the dropdown's height and vertical
         // margins, scaled by opening. Example: with a 48 px header, margins of 0 top and 4
         // bottom, and a 200 px dropdown with 8 px margins on each side, the variable part is 220.
         // At opening 0.5 the height is 48 + 110 = 158 with no padding.
         height += (int) (variablePartHeight * getOpening());
         setMeasuredDimension(getMeasuredWidth(), height);
      }
   }

   @Override
   protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
   {
      // Rules are rebuilt only after a part has changed. The dropdown goes below the header, or to
      // the parent's bottom when there is no header, and gets wrap-content height so it keeps its
      // full size. The header is pinned to the top and brought to the front so it draws over the
      // dropdown.
      if (hasChanges)
      {
         if (getDropdownPart() != null)
         {
            if (getFixedPart() != null)
            {
               ViewUtils.addRelativeLayoutRules(getDropdownPart(), RelativeLayout.BELOW, getFixedPart().getId());
            }
            else
            {
               ViewUtils.addRelativeLayoutRules(getDropdownPart(), RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            getDropdownPart().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
         }

         if (getFixedPart() != null)
         {
            ViewUtils.addRelativeLayoutRules(getFixedPart(), RelativeLayout.ALIGN_PARENT_TOP, -1);
            getFixedPart().bringToFront();
         }

         hasChanges = false;
      }

      if (adjustParentScroll && scrollParent != null)
      {
         adjustParentScroll = false;
         // The scroll is posted to the ScrollView so it runs after this layout pass, once
         // getHeight reflects the new opening.
         scrollParent.post(scrollParentRunnable);
      }

      super.onLayout(changed, l, t, r, b);
   }

   protected Runnable scrollParentRunnable = new Runnable()
   {
      @Override
      public void run()
      {
         // we find out how much of the dropdown part extends below our
         // parent scroll view's height and try to scroll down by that
         // magnitude
         final int visibleHeight = Math.min(getHeight(), scrollParent.getHeight());
         // Example: a view 300 high in a 500-high ScrollView, with a reported offset of 600, gives
         // 300 - 500 + 600 = 400. A view taller than the viewport is capped at 500, giving the
         // offset itself. The scroll happens only when the result exceeds the current scrollY, so
         // this never scrolls up.
         final int offscreenHeight = visibleHeight - scrollParent.getHeight()
               + ViewUtils.getParentOffsetTop(scrollParent, DropDownLayout.this);
         if (offscreenHeight > scrollParent.getScrollY())
         {
            scrollParent.scrollTo(scrollParent.getScrollX(), offscreenHeight);
         }
      }
   };

   @Override
   protected void onAttachedToWindow()
   {
      // The ancestor is looked up on every attach, so a layout moved to a new parent finds its
      // current ScrollView.
      scrollParent = ViewUtils.findViewParentOfClass(this, ScrollView.class);
      super.onAttachedToWindow();
   }

   private void setFixedPartSelected(final boolean selected)
   {
      fixedPart.setSelected(selected);
      for (final Drawable d : fixedPartDrawables)
      {
         d.setLevel(selected ? SELECTED_DRAWABLE_LEVEL : 0);
      }
   }

   /**
    * Sets the target state and selects the header right away, even when the layout is already
    * fully open. In that case it returns before posting anything or notifying the listener.
    */
   public void open()
   {
      isOpening = true;
      if (fixedPart != null)
      {
         setFixedPartSelected(true);
      }

      final double animationLevel = 1.0 - getOpening();
      if (Double.compare(animationLevel, 0) == 0)
      {
         return;
      }
      // The remaining travel gets a proportional share of the time: at opening 0.3 with 500 ms, it
      // takes 0.7 * 500 = 350 ms.
      final double timeLeft = animationTime * animationLevel;

      // Both runnables are removed, so a reversed click mid-animation stops the other direction.
      // The new one then continues from the current fraction.
      removeCallbacks(closeRunnable);
      removeCallbacks(openRunnable);

      animationFinishedTime = System.currentTimeMillis() + timeLeft;
      post(openRunnable);

      checkHideSoftInput();

      if (openCloseListener != null)
      {
         openCloseListener.onOpenCloseStatusChanged(this, true, false);
      }
   }

   /**
    * Mirrors open. The time is proportional to the current fraction, so closing from 0.6 takes 300
    * ms of 500. Closing from 0 returns before posting anything or notifying the listener.
    */
   public void close()
   {
      isOpening = false;
      if (fixedPart != null)
      {
         setFixedPartSelected(false);
      }

      final double animationLevel = getOpening();
      if (Double.compare(animationLevel, 0) == 0)
      {
         return;
      }
      final double timeLeft = animationTime * animationLevel;

      removeCallbacks(closeRunnable);
      removeCallbacks(openRunnable);

      animationFinishedTime = System.currentTimeMillis() + timeLeft;
      post(closeRunnable);

      if (openCloseListener != null)
      {
         openCloseListener.onOpenCloseStatusChanged(this, false, false);
      }
   }

   public View getFixedPart()
   {
      return fixedPart;
   }

   /**
    * The layout becomes the header's click listener, which is how onClick gets its toggles. A
    * TextView header's non-null compound drawables are added to the level list, and a null header
    * clears that list.
    */
   public void setFixedPart(final View fixedPart)
   {
      this.fixedPart = fixedPart;
      if (fixedPart != null)
      {
         fixedPart.setOnClickListener(this);

         if (fixedPart instanceof TextView)
         {
            final TextView textView = (TextView) fixedPart;
            final Drawable[] drawables = textView.getCompoundDrawables();
            if (drawables != null)
            {
               for (final Drawable d : drawables)
               {
                  if (d != null)
                  {
                     fixedPartDrawables.add(d);
                  }
               }
            }
         }
      }
      else
      {
         fixedPartDrawables.clear();
      }

      this.hasChanges = true;
   }

   public View getDropdownPart()
   {
      return dropdownPart;
   }

   public void setDropdownPart(final View dropdownPart)
   {
      this.dropdownPart = dropdownPart;
      this.hasChanges = true;
   }

   /**
    * Toggles on the target state, so a click during an opening animation reverses it.
    */
   @Override
   public void onClick(final View v)
   {
      if (isOpening)
      {
         close();
      }
      else
      {
         open();
      }
   }

   public double getOpening()
   {
      return opening;
   }

   /**
    * Stores the value without requesting layout. Callers request layout themselves, and onMeasure
    * multiplies the dropdown's height by this value.
    */
   public void setOpening(final double opening)
   {
      this.opening = opening;
   }

   /**
    * Hides the keyboard when the next focusable view downward is missing, or is neither a direct
    * child of this layout nor already focused.
    */
   private void checkHideSoftInput()
   {
      final View focusedView = this.focusSearch(this, View.FOCUS_DOWN);
      if (focusedView == null || (focusedView.getParent() != this && !focusedView.isFocused()))
      {
         KeyboardUtils.hideKeyboard(focusedView, 0);
      }
   }

   @Override
   protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect)
   {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

      // When the layout itself gains focus, it runs the same keyboard check that open runs.
      if (gainFocus)
      {
         checkHideSoftInput();
      }
   }
}
