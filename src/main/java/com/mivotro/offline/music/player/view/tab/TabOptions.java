/*
 * Value holder for one tab, filled through Builder; its fields are package-private so that
 * TabManager reads them directly.
 */
package com.mivotro.offline.music.player.view.tab;

/**
 * One tab of TabManager: title, text size, text colours and the indicator under it when selected.
 */
public class TabOptions implements Cloneable {

    String title;
    float textSize;
    String selectedTextColor;
    String normalTextColor;
    int indicator;
    boolean selected;

    public static class Builder {
        /**
         * The builder changes one TabOptions of its own and hands out clones, so later setter
         * calls do not change options already built.
         */
        private TabOptions options = new TabOptions();

        public Builder setTitle(String title) {
            options.title = title;
            return this;
        }

        public Builder setTextSize(float textSize) {
            options.textSize = textSize;
            return this;
        }

        public Builder setSelectedTextColor(String color) {
            options.selectedTextColor = color;
            return this;
        }

        public Builder setNormalTextColor(String color) {
            options.normalTextColor = color;
            return this;
        }

        public Builder setIndicator(int indicator) {
            options.indicator = indicator;
            return this;
        }

        public Builder setSelected(boolean selected) {
            options.selected = selected;
            return this;
        }

        /**
         * copy clones the current options into a new builder so that the two can then differ.
         * Object.clone makes a shallow copy, which is enough because every field is a primitive or
         * an immutable String.
         */
        public Builder copy() throws CloneNotSupportedException {
            Builder copy = new Builder();
            copy.options = (TabOptions) options.clone();
            return copy;
        }

        public TabOptions build() {
            try {
                // Because TabOptions implements Cloneable, this catch cannot run; turning it into
                // an AssertionError spares callers a checked exception.
                return (TabOptions) options.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
