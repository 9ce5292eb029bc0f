/*
 * Runs a five-page tutorial, pages 0 to 4, that the user moves through by swiping, then asks for
 * all permissions before opening MainActivity. A swipe changes currentPage and calls
 * animatePageChange. That fades the content out, lets updatePage swap the image, texts, progress
 * and finish button once the fade ends, and fades it back in. The finish button calls gotoMain,
 * which shows a dialog whose positive action requests the permissions with code 1000, and
 * onRequestPermissionsResult moves on. The view fields are set in onCreate, and every other method
 * relies on them.
 */
package com.prilatro.agile.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilatro.agile.R;
import com.prilatro.agile.fragments.MessageDialogFragment;
import com.prilatro.agile.touch.SwipeTouchListener;
import com.prilatro.agile.permissions.PermissionsConfig;

public class TutorialActivity extends Activity {
    // Elementos de la pagina actual
    private TextView titleView;
    private TextView bodyView;
    private ImageView imageView;
    private Button finishButton;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;

    // Numero de la pagina actual
    private int currentPage = 0;

    // Suscribe los handlers para el slide de la vista
    private void setupTouchListener() {
        // Attached to the root view, so a swipe anywhere on the screen turns the page.
        findViewById(R.id.tutorial_root).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                // A left swipe advances and a right swipe goes back; each then calls
                // SwipeTouchListener's own handler.
                nextPage();
                super.onSwipeLeft();
            }

            @Override
            public void onSwipeRight() {
                previousPage();
                super.onSwipeRight();
            }
        });
    }

    // Avanza a la siguiente pagina del tutorial
    private void nextPage() {
        // 4 is the last page index, so a swipe past the end changes nothing and starts no
        // animation.
        if (currentPage < 4) {
            currentPage++;
            animatePageChange();
        }
    }

    // Retrocede a la pagina anterior
    private void previousPage() {
        // 0 is the first page, so swiping right there does nothing.
        if (currentPage > 0) {
            currentPage--;
            animatePageChange();
        }
    }

    // Efecto de transicion de las paginas
    private void animatePageChange() {
        // Animacion de salida del contenido actual
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // Handler para la animacion de la pagina
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            // The content only changes once the fade-out has ended, so the old page never flashes
            // the new text before it disappears.
            @Override
            public void onAnimationEnd(Animation animation) {
                // Actualiza el contenido y carga una nueva animacion de entrada
                updatePage();
                Animation fadeIn = AnimationUtils.loadAnimation(
                        TutorialActivity.this, R.anim.fade_in);
                contentLayout.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        // currentPage is already updated at this point; only the display lags behind until the
        // fade-out ends.
        contentLayout.startAnimation(fadeOut);
    }

    // Actualiza el titulo, cuerpo e imagen de la pagina, asi como los demas elementos de esta
    private void updatePage() {
        switch (currentPage) {
            case 0:
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_img_1));
                titleView.setText(getString(R.string.tutorial_title_1));
                bodyView.setText(getString(R.string.tutorial_body_1));
                break;
            case 1:
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_img_2));
                titleView.setText(getString(R.string.tutorial_title_2));
                bodyView.setText(getString(R.string.tutorial_body_2));
                break;
            case 2:
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_img_3));
                titleView.setText(getString(R.string.tutorial_title_3));
                bodyView.setText(getString(R.string.tutorial_body_3));
                break;
            case 3:
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_img_4));
                titleView.setText(getString(R.string.tutorial_title_4));
                bodyView.setText(getString(R.string.tutorial_body_4));
                break;
            case 4:
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.al_icon_large));
                titleView.setText(getString(R.string.tutorial_title_5));
                bodyView.setText(getString(R.string.tutorial_body_5));
                break;
        }

        // Steps of 25 map pages 0 to 4 onto 0 to 100; for example, page 2 gives 50.
        progressBar.setProgress(currentPage * 25);
        // The finish button shows only on the last page and is otherwise removed from the layout.
        finishButton.setVisibility(currentPage == 4 ? View.VISIBLE : View.GONE);
    }

    // Fin del tutorial
    public void gotoMain(View v) {
        // The dialog explains the request first, and the permissions are asked for only from its
        // positive button. Leaving the dialog any other way keeps the user on the tutorial.
        MessageDialogFragment alertDialogFragment = new MessageDialogFragment();
        alertDialogFragment.setTitleRes(R.string.permissions_title);
        alertDialogFragment.setMessageRes(R.string.permissions_body);

        // Alerta para solicitar todos los permisos en un solo paso
        alertDialogFragment.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1000 is the request code that onRequestPermissionsResult checks for. The list
                // comes from PermissionsConfig, so all permissions are asked for in one system
                // prompt.
                ActivityCompat.requestPermissions(TutorialActivity.this,
                        PermissionsConfig.PermissionRegistry.getAllPermissions(), 1000);
            }
        });
        alertDialogFragment.show(getFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Obtiene referencias a los elementos del layout
        titleView = findViewById(R.id.tutorial_title);
        bodyView = findViewById(R.id.tutorial_body);
        imageView = findViewById(R.id.tutorial_image);
        finishButton = findViewById(R.id.tutorial_btn_finish);
        contentLayout = findViewById(R.id.tutorial_content);
        progressBar = findViewById(R.id.tutorial_progress);

        setupTouchListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            // Si se aceptaron o denegaron, abrimos siguiente actividad de todas formas
            startActivity(new Intent(this, MainActivity.class));
            // finish removes the tutorial from the back stack, so going back from MainActivity
            // does not return here.
            finish();
        }
    }
}
