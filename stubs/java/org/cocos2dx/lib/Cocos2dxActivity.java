// Stand-in for the game engine's activity (the engine is not rebuilt here): it shows the view
// that onCreateView() returns.
package org.cocos2dx.lib;

import android.os.Bundle;

public class Cocos2dxActivity extends Cocos2dxBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
