package tmp
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.selletra.file.cleaner.R
@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test fun res() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("File Cleaner", ctx.getString(R.string.app_name))
        val themed = android.view.ContextThemeWrapper(ctx, R.style.AppTheme)
        com.google.android.material.button.MaterialButton(themed)
        androidx.appcompat.app.AlertDialog.Builder(themed).setMessage("x").show()
    }
}
