/*
 * Builds a native ad container description: Builder collects a root view, size, margins, view ids
 * and gravity through chained setters, and build passes the builder to the AdViewHolder
 * constructor. The holder keeps only the anchor view as its view; the other builder values have no
 * effect on it. flags is fixed at 0 and has no setter.
 */
package ad.core.player.view;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

/**
 * 原生广告容器
 */
public class AdViewHolder {
    /**
     * Set from the builder's anchorView, which is the rootView given to the Builder constructor
     * unless that public field was reassigned; null if a null root was passed.
     */
    public View view;

    public View getView() {
        return view;
    }

    public AdViewHolder(@NonNull final Builder builder) {
        // The builder values are read, but only the anchor view is kept
        Builder.getFlags(builder);
        Builder.getWidth(builder);
        Builder.getTopMargin(builder);
        Builder.getHeight(builder);
        Builder.getLeftMargin(builder);
        Builder.getRightMargin(builder);
        Builder.getBottomMargin(builder);
        Builder.getGravity(builder);
        // The view is captured when build runs, so changing the builder's anchorView afterwards
        // does not change an already built holder.
        this.view = Builder.getAnchorView(builder);
    }

    public static final class Builder {
        /**
         * Final and assigned 0 in the constructor, so getFlags always returns 0.
         */
        public final int flags;
        public int gravity;
        public int width;
        public int height;
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public View anchorView;
        /**
         * Each id stays 0 until its setter is called; nothing in the holder reads them.
         */
        public int ratioId, titleId, subtitleId, labelId, buttonId, ggLogoId;

        /**
         * The emptyMap result is discarded and has no effect; only flags and the anchor view are
         * set here, every other field keeps its default of 0.
         */
        public Builder(final View rootView) {
            Collections.emptyMap();
            this.flags = 0;
            this.anchorView = rootView;
        }

        /**
         * These static accessors take the builder as an argument, so a null builder throws
         * NullPointerException.
         */
        public static int getRightMargin(Builder builder) {
            return builder.rightMargin;
        }

        public static int getTopMargin(Builder builder) {
            return builder.topMargin;
        }

        /**
         * gravity has no setter, so this returns 0 unless the public field is assigned directly.
         */
        public static int getGravity(Builder builder) {
            return builder.gravity;
        }

        public static int getBottomMargin(Builder builder) {
            return builder.bottomMargin;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static View getAnchorView(Builder builder) {
            return builder.anchorView;
        }

        public static int getLeftMargin(Builder builder) {
            return builder.leftMargin;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getFlags(Builder builder) {
            return builder.flags;
        }

        /**
         * Each setter returns this for chaining, e.g. new
         * Builder(root).setWidth(300).setHeight(250).build() yields a holder whose view is root.
         */
        @NonNull
        public final Builder setWidth(final int width) {
            this.width = width;
            return this;
        }

        @NonNull
        public final Builder setLeftMargin(final int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        @NonNull
        public final Builder setHeight(final int height) {
            this.height = height;
            return this;
        }

        @NonNull
        public final Builder setTopMargin(final int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        @NonNull
        public final Builder setRightMargin(final int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        @NonNull
        public final Builder setBottomMargin(final int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        @NonNull
        public final Builder setRatioId(final int id) {
            this.ratioId = id;
            return this;
        }

        @NonNull
        public final Builder setTitleId(final int id) {
            this.titleId = id;
            return this;
        }

        @NonNull
        public final Builder setSubtitleId(final int id) {
            this.subtitleId = id;
            return this;
        }

        @NonNull
        public final Builder setLabelId(final int id) {
            this.labelId = id;
            return this;
        }

        @NonNull
        public final Builder setButtonId(final int id) {
            this.buttonId = id;
            return this;
        }

        @NonNull
        public final Builder setGgLogoId(final int id) {
            this.ggLogoId = id;
            return this;
        }

        /**
         * Each call creates a new holder; several builds from one builder share the same view.
         */
        @NonNull
        public final AdViewHolder build() {
            return new AdViewHolder(this);
        }
    }
}
