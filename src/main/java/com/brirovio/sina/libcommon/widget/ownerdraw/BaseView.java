/*
 * Retained drawing node: a view keeps a position, size and alpha converted by
 * OwnerDraw.applyDimension, may hold children, and is painted onto a Canvas when its parent draws
 * it. Each draw first advances the view's property animations. It then applies the translation,
 * scale and scroll from PropertyEx, calls drawContent for the subclass's own pixels and recurses
 * into the children in list order, so later children paint on top. Relative positions resolve
 * through the parent chain, and paint alpha combines the view's own alpha with the PropertyEx
 * alphas up the chain. A dismissed child is released and removed at its parent's next draw.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.FloatProperty;
import android.util.Property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BaseView {
    /**
     * 相对于屏幕的坐标
     */
    public final static int RELATION_ABSOLUTE = 0;
    /**
     * 相对于父控件的坐标
     */
    public final static int RELATION_RELATIVE = 1;

    /**
     * x坐标（像素），含义取决于坐标类型
     */
    protected float x;
    /**
     * y坐标（像素），含义取决于坐标类型
     */
    protected float y;
    /**
     * When set, draw clips to getBounds(), and the clip also covers the children drawn inside this
     * view.
     */
    protected boolean clipToBounds;
    /**
     * Created by the first addAnimation; while it is null, updateAnimations returns at once.
     */
    private List<PropertyAnimationEx> animations;
    /**
     * Scratch list reused by updateAnimations to hold animations that stopped running; it is
     * emptied at the end of every update.
     */
    private List<PropertyAnimationEx> finishedAnimations;
    /**
     * 坐标类型
     */
    private int relation;
    /**
     * Created with capacity 16 by the first addChild, which also sets the child's parent; relative
     * coordinates and alpha resolution rely on that parent link.
     */
    protected List<BaseView> children;
    /**
     * 父控件，相对坐标时用于坐标转换
     */
    private BaseView parent;
    /**
     * Set by dismiss(); the parent removes and releases this view during its next draw rather than
     * at once.
     */
    private boolean dismissed;
    protected float width;
    protected float height;
    /**
     * Own opacity multiplier, used only by applyAlpha and kept apart from the PropertyEx alpha
     * that resolveAlpha walks up the parent chain.
     */
    protected float alpha = 1;
    private boolean visible = true;
    /**
     * Payload that GiftEffectViewEx.handleTouch posts on the EventBus when this view is found
     * under a touch.
     */
    private Object tag;
    /**
     * Unit code given to OwnerDraw.applyDimension by the constructor and by setX, setY and
     * setWidth; the WithUnit setters take their own code and leave this one unchanged.
     */
    private int unit;
    protected Paint paint;

    /**
     * Reused list of dismissed children found during draw; they are removed after the loop because
     * removing from children while iterating it would throw ConcurrentModificationException.
     */
    private List<BaseView> deferredChildren;

    private PropertyEx properties;

    /**
     * Animatable property whose get returns the combined PropertyEx alpha from resolveAlpha, while
     * set writes the view's own alpha field that applyAlpha multiplies in.
     */
    public static final Property<BaseView, Float> ALPHA = new FloatProperty<BaseView>("alpha") {
        @Override
        public Float get(BaseView object) {
            return object.resolveAlpha();
        }

        @Override
        public void setValue(BaseView object, float value) {
            object.setAlpha(value);
        }
    };

    public BaseView(float x, float y, float width, float height) {
        this(x, y, width, height, 1);
    }

    /**
     * All four values are stored already converted with this unit; GiftEffectViewEx passes unit 0
     * together with values it already holds in pixels.
     */
    public BaseView(float x, float y, float width, float height, int unit) {
        this.unit = unit;
        this.x = OwnerDraw.applyDimension(this.unit, x);

        this.y = OwnerDraw.applyDimension(this.unit, y);
        this.width = OwnerDraw.applyDimension(this.unit, width);
        this.height = OwnerDraw.applyDimension(this.unit, height);

        this.paint = new Paint();
        paint.setAntiAlias(true);
        properties = new PropertyEx();
    }

    /**
     * Multiplies this view's PropertyEx alpha by that of each ancestor; a value of 1 or more
     * contributes nothing and the parent's result is used as is. Example: a child at 0.5 under a
     * parent at 0.4 under a root at 1 resolves to 0.5 × 0.4 = 0.2.
     */
    private float resolveAlpha() {

        if (properties.getAlpha() >= 1) {
            if (getParent() != null) {
                return getParent().resolveAlpha();
            } else {
                return getProperties().getAlpha();
            }
        } else {
            // A root node has no parent to multiply by, so its own properties alpha is used.
            if (getParent() == null) {
                return getProperties().getAlpha();
            }
            return getProperties().getAlpha() * getParent().resolveAlpha();
        }
    }

    /**
     * Runs once per draw: stopped animations are moved out first so they are not ticked, the rest
     * are ticked, and end notifications go out last, after the loop over animations has finished.
     */
    private void updateAnimations() {
        if (animations == null) return;

        if (finishedAnimations == null) {
            finishedAnimations = new ArrayList<PropertyAnimationEx>();
        }
        for (Iterator<PropertyAnimationEx> iter = animations.iterator(); iter.hasNext(); ) {
            PropertyAnimationEx animation = iter.next();
            if (!animation.isRunning()) {
                iter.remove();
                finishedAnimations.add(animation);
            }
        }

        for (PropertyAnimationEx animation : animations) {
            animation.tick();
        }

        for (PropertyAnimationEx animation : finishedAnimations) {
            animation.notifyEnd();
        }

        finishedAnimations.clear();
    }

    public void setX(float x) {
        this.x = OwnerDraw.applyDimension(unit, x);
    }

    public void setXWithUnit(float x, int unit) {
        this.x = OwnerDraw.applyDimension(unit, x);
    }

    public void setParent(BaseView parent) {
        this.parent = parent;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setY(float y) {
        this.y = OwnerDraw.applyDimension(unit, y);
    }

    public void setYWithUnit(float y, int unit) {
        this.y = OwnerDraw.applyDimension(unit, y);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWidth(int width) {
        this.width = OwnerDraw.applyDimension(unit, width);
    }

    public void setWidthWithUnit(int width, int unit) {
        this.width = OwnerDraw.applyDimension(unit, width);
    }

    void addAnimation(PropertyAnimationEx animation) {
        if (animations == null) {
            animations = new ArrayList<PropertyAnimationEx>();
        }

        animations.add(animation);
    }

    void removeAnimation(PropertyAnimationEx animation) {
        if (animations == null) {
            return;
        }

        animations.remove(animation);
    }

    protected void applyAlpha() {
        // Example: own alpha 1 and a resolved alpha of 0.2 give (int)(255 × 0.2) = 51.
        paint.setAlpha((int) (255 * alpha * resolveAlpha()));
    }

    public void addChild(BaseView child) {
        if (children == null) {
            children = new ArrayList<BaseView>(16);
        }
        children.add(child);
        child.setParent(this);
    }

    public void dismiss() {
        dismissed = true;
    }

    /**
     * Returns false without touching the canvas when invisible; otherwise every save is matched by
     * a restore, so transforms and clips do not carry over to sibling views.
     */
    boolean draw(Canvas canvas) {
        // A failing animation update is ignored so that the frame is still drawn.
        try {
            updateAnimations();
        } catch (Exception e) {
        }
        if (!isVisible()) {
            return false;
        }

        canvas.save();
        if (clipToBounds) {
            canvas.clipRect(getBounds());
        }
        canvas.translate(properties.getTranslateX(), properties.getTranslateY());
        if (properties.getScaleX() != 1 && properties.getScaleY() != 1) {
            // Scales around the centre of the view's absolute bounds, so the view grows or shrinks
            // in place.
            canvas.scale(properties.getScaleX(), properties.getScaleY(), getBounds().centerX(), getBounds().centerY());
        }
        drawContent(canvas);
        if (children != null) {
            canvas.save();
            // The scroll offset moves only the children, not this view's own content.
            canvas.translate(0, properties.getScrollY());
            if (deferredChildren == null) {
                deferredChildren = new LinkedList<>();
            } else {
                deferredChildren.clear();
            }
            for (BaseView child : children) {
                if (child.isDismissed()) {
                    deferredChildren.add(child);
                } else {
                    child.draw(canvas);
                }
            }
            for (BaseView child : deferredChildren) {
                // removeChild releases each dismissed child with its whole subtree before dropping
                // it from the list.
                removeChild(child);
            }
            canvas.restore();
        }
        canvas.restore();
        return true;
    }

    public float getHeight() {
        return height;
    }

    public BaseView getParent() {
        return parent;
    }

    public PropertyEx getProperties() {
        return properties;
    }

    /**
     * A relative view adds its parent's absolute x recursively; an absolute view or a relative
     * root returns x as stored. Example: a relative child at 20 under an absolute parent at 100
     * resolves to 120.
     */
    public float getAbsoluteX() {
        if (relation == RELATION_RELATIVE) {
            if (getParent() != null) {
                return getParent().getAbsoluteX() + x;
            } else {
                return x;
            }
        } else {
            return x;
        }
    }

    /**
     * 相对坐标时叠加父控件的y坐标
     */
    public float getAbsoluteY() {
        if (relation == RELATION_RELATIVE) {
            if (getParent() != null) {
                return getParent().getAbsoluteY() + y;
            } else {
                return y;
            }
        } else {
            return y;
        }
    }

    public RectF getBounds() {
        float left = getAbsoluteX();
        float top = getAbsoluteY();
        return new RectF(left, top, left + width, top + height);
    }

    public Object getTag() {
        return tag;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Checks direct children only; grandchildren are not considered.
     */
    public boolean hasShownChild() {
        if (children != null && children.size() > 0) {
            for (BaseView child : children) {
                if (child.isShown()) return true;
            }
        }
        return false;
    }

    /**
     * Uses this view's own PropertyEx alpha, not the resolved one, so a child with alpha above 0
     * counts as shown even under a fully transparent parent.
     */
    public boolean isShown() {
        return getProperties().getAlpha() > 0 && isVisible();
    }

    public boolean isVisible() {
        return visible;
    }

    protected boolean drawContent(Canvas canvas) {
        return false;
    }

    /**
     * Releases the whole subtree and nulls properties and paint, so the view must not be drawn or
     * asked for its alpha afterwards.
     */
    public void release() {
        properties = null;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                BaseView child = children.get(i);
                child.release();
            }
            children.clear();
            children = null;
        }
        paint = null;
    }

    /**
     * The child is released before removal, whether or not it is in this list.
     */
    public void removeChild(BaseView child) {
        if (children != null) {
            child.release();
            children.remove(child);
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
    }

    public void setHeightWithUnit(float height, int unit) {
        this.height = OwnerDraw.applyDimension(unit, height);
    }

    /**
     * 设置坐标系类型
     *
     * @see #RELATION_ABSOLUTE 绝对坐标，跟屏幕坐标一样
     * @see #RELATION_RELATIVE 相对坐标，跟父控件相关
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }

}
