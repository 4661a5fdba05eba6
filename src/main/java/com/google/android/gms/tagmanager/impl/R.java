package com.google.android.gms.tagmanager.impl;

public final class R {
    public static final class string {
        public static final int tagmanager_preview_dialog_button;
        public static final int tagmanager_preview_dialog_message;
        public static final int tagmanager_preview_dialog_title;

        static {
            tagmanager_preview_dialog_button = 2131690127;
            tagmanager_preview_dialog_message = 2131690128;
            tagmanager_preview_dialog_title = 2131690129;
        }

        private string() {
        }
    }

    private R() {
    }
}
