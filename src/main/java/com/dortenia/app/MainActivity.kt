/*
 * The only activity: it sets a Material theme around the navigation host, which chooses the screen
 * shown.
 */
package com.dortenia.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import com.dortenia.app.ui.navigation.DorteNiaNavHost

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme { DorteNiaNavHost() } }
    }
}
