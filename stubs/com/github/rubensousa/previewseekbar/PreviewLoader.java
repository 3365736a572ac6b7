// Stand-in for com.github.rubensousa.previewseekbar.PreviewLoader (PreviewSeekBar library, not served by any registry):
// the callback a preview time bar asks to load the frame for a scrubbed position.
package com.github.rubensousa.previewseekbar;

public interface PreviewLoader {

    void loadPreview(long currentPosition, long max);
}
