/*
 * Shows the building map in a Panel view and plans routes on it. onCreate binds the views and
 * wires the level, filter, accessibility, reset and position buttons, then starts a
 * WayNavigatorTask. onResume restores the accessibility flag on the shared MapNetwork, starts
 * route finding again, refreshes the route text and may prompt for a start or destination. Much of
 * the state is static and shared with Panel and MapNetwork: Panel.filtercat, handycap and
 * naviNode, plus the dotsup2date and texup2date flags that mark what Panel must redraw. Moving to
 * another screen usually finishes this activity. The QR scanner is started without finishing, so
 * the map stays on the back stack under it.
 */
package hu.renrivik.com.apps.arkad;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.qrscanner.CaptureActivity;
import hu.renrivik.com.apps.arkad.task.WayNavigatorTask;
import hu.renrivik.com.apps.arkad.utils.ImageFetcher;
import hu.renrivik.com.apps.arkad.view.Panel;

public class MapActivity extends BaseActivity
{
    TextView navigateText;
    Button navigateBackRoute, navigateFrontRoute;
    public static boolean locateset = false;

    /**
     * Holds the dialog shown most recently. Each prompt assigns its dialog here, and every button
     * handler dismisses whatever this field holds when tapped, which is the dialog that is
     * currently open.
     */
    private AlertDialog dlalert = null;

    /**
     * Assigned in onResume, not onCreate, because onCreate looks the view up into a local of the
     * same name. Methods that use it, such as RefreshNavigator and the route buttons, therefore
     * depend on onResume having run first.
     */
    Panel panel = null;

    /**
     * The title bar and category bar are kept as fields so that onDestroy can detach them from
     * their parents.
     */
    public RelativeLayout mt;
    public LinearLayout mc, blevel;

    public TextView blvl=null;

    TextView p2 = null;
    TextView p3 = null;
    TextView lm1 = null;
    TextView l0 = null;
    TextView l1 = null;

    private TextView lvli;

    /**
     * Holds only the most recently started route task, so onPause can cancel that one. Each new
     * start replaces the reference.
     */
    WayNavigatorTask nt;


    /**
     * Full display size in pixels, set in onCreate. The fields are public static so they can be
     * read without an instance of this activity.
     */
    public static int screenw;
    public static int screenh;
    /**
     * Created in onCreate and handed to the Panel, with banner_main as its loading image.
     */
    private ImageFetcher mImageWorker;



    /**
     * Passes the shop id under the extra key "shop detail extra id", which the detail screen must
     * read with the same key. The map is then finished, so it is rebuilt through onCreate the next
     * time it is opened.
     */
    public void OpenShopScreen(int tsid) {

        Intent shopDetail = new Intent(this, ShopDetailScreen.class);
        shopDetail.putExtra("shop detail extra id", tsid);
        startActivity(shopDetail);

        finish();
    }

    public void OpenParkingFeatureScreen() {
        Intent intent = new Intent(this, ParkingFeatureScreen.class);
        // The parking screen becomes the current menu screen, so the map menu opens the map again.
        lastActivityId = R.id.menu06;
        startActivity(intent);
        finish();
    }



    /**
     * Cancels the current route task so it does not keep working while the map is off screen.
     * onResume starts a fresh one.
     */
    @Override
    public void onPause()
    {
        if (nt != null) {
            nt.cancel(true);
        }
        super.onPause();


    }


    /**
     * The order of steps matters. The panel is re-initialised and marked stale first, then the
     * accessibility flag is restored, then the route is planned. Only after that is the text
     * refreshed and at most one prompt shown.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        Log.i("arkad","Map resumed");
        // The view is only looked up while the field is still null; on later resumes the same view
        // is reused.
        if(panel==null){
            panel = (Panel) findViewById(R.id.panel);}

        panel.reInit();
        // Clearing both flags marks dots and textures stale, the same way the other handlers here
        // do after changing what Panel draws.
        Panel.dotsup2date=false;
        Panel.texup2date=false;

        Button handy = (Button)findViewById(R.id.handy);

        // Button selection and the MapNetwork Disabled flag are both restored from the static
        // Panel.handycap on every resume, before the route is planned.
        if(Panel.handycap){
            handy.setSelected(true);
            MapNetwork.mapNetwork.Disabled(true);
        }
        else
        {
            MapNetwork.mapNetwork.Disabled(false);
            handy.setSelected(false);
        }

        // navigate only starts the asynchronous task, so RefreshNavigator on the next line shows
        // the route name Panel holds before that task finishes.
        navigate();
        RefreshNavigator();


        // At most one prompt appears per resume, in place of any left open. A missing start node
        // takes priority; the destination prompt appears only once the start is set.
        if (dlalert != null) dlalert.dismiss();
        // When the start node is missing, OK opens the locate-mode choice for "setStart" and
        // Cancel only closes the prompt.
        if(!MapNetwork.mapNetwork.IsFirstShopNodeSet()){
            AlertDialog.Builder shopBubble = new AlertDialog.Builder(this);
            View content = View.inflate(this, R.layout.set_location_popup ,null);
            Button cancel = (Button)content.findViewById(R.id.btnCancel);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlalert.dismiss();
                }
            });
            Button ok = (Button) content.findViewById(R.id.btnOk);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlalert.dismiss();
                    selectLocateMode("setStart");
                }
            });
            shopBubble.setCancelable(true);
            shopBubble.setView(content);
            dlalert = shopBubble.create();
            dlalert.setCancelable(true);
            dlalert.setCanceledOnTouchOutside(true);
            dlalert.show();
        }else if(MapNetwork.mapNetwork.GetShops().size() <= 1){
            AlertDialog.Builder shopBubble = new AlertDialog.Builder(this);
            View content = View.inflate(this, R.layout.set_destenation_popup ,null);
            Button cancel = (Button)content.findViewById(R.id.btnCancel);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlalert.dismiss();
                }
            });
            Button ok = (Button) content.findViewById(R.id.btnOk);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK opens the shop finder in "setEnd" mode and finishes the map, so the map
                    // is built anew when the user returns.
                    dlalert.dismiss();
                    Intent intent = new Intent(MapActivity.this, ShopFinderScreen.class);
                    intent.putExtra("mode", "setEnd");
                    startActivity(intent);
                    finish();
                }
            });
            shopBubble.setCancelable(true);
            shopBubble.setView(content);
            dlalert = shopBubble.create();
            dlalert.setCancelable(true);
            dlalert.show();
        }
    }

    /**
     * Offers QR scanning or manual selection. The button with id btnCancel takes the manual path:
     * it opens ShopFinderScreen with the given mode and finishes the map. The button with id btnOk
     * opens the QR scanner, ignores the mode and leaves the map running underneath.
     */
    public void selectLocateMode(final String mode){
        AlertDialog.Builder shopBubble = new AlertDialog.Builder(this);
        View content = View.inflate(this, R.layout.qr_or_manually_popup ,null);
        Button cancel = (Button)content.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlalert.dismiss();
                Intent intent = new Intent(MapActivity.this, ShopFinderScreen.class);
                intent.putExtra("mode", mode);
                startActivity(intent);
                finish();
            }
        });
        Button ok = (Button) content.findViewById(R.id.btnOk);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlalert.dismiss();
                Intent intent = new Intent(MapActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
        shopBubble.setCancelable(true);
        shopBubble.setView(content);
        dlalert = shopBubble.create();
        dlalert.setCancelable(true);
        dlalert.setCanceledOnTouchOutside(true);
        dlalert.show();
    }

    /**
     * Reads the route name from the panel field, so it needs the panel lookup done in onResume.
     */
    public void RefreshNavigator() {
        navigateText.setText(panel.GetCurrentRouteName());
        // A new route can be stepped through again, whatever end the buttons were tapped at.
        navigateBackRoute.setEnabled(true);
        navigateFrontRoute.setEnabled(true);
    }


    /**
     * Resets the panel and drops it, then detaches the title bar and category bar from their
     * parents and clears both references.
     */
    @Override
    public void onDestroy()
    {
        Log.i("mapActivity","mapActivity ondestroy");

        if (panel!= null) panel.resetAll();
        panel=null;

        if(mt!=null){
            ViewGroup mtp =(ViewGroup) mt.getParent();
            if (mtp!=null) mtp.removeView(mt);
            mt=null;
        }

        if(mc!=null){
            ViewGroup mcp =(ViewGroup) mc.getParent();
            if (mcp!=null) mcp.removeView(mc);
            mc=null;
        }
        super.onDestroy();
    }

    /**
     * Must run after setContentView(R.layout.map), because the lookups search that layout. It must
     * also run before SetOnClickListeners, which dereferences every field set here.
     */
    private void FindViews() {

        mt = (RelativeLayout) findViewById(R.id.maintitlebar);
        mc = (LinearLayout) findViewById(R.id.mapcategorybar);


        p2 = (TextView) findViewById(R.id.P2);
        p3 = (TextView) findViewById(R.id.P3);
        lm1 = (TextView) findViewById(R.id.LM1);
        l0 = (TextView) findViewById(R.id.L0);
        l1 = (TextView) findViewById(R.id.L1);

        lvli = (TextView) findViewById(R.id.lvlindicator);

        blevel = (LinearLayout) findViewById(R.id.blevelshower);
        blvl = (TextView) findViewById(R.id.blvlindicator);

        navigateBackRoute = (Button) findViewById(R.id.navigaton_route_back);
        navigateFrontRoute = (Button) findViewById(R.id.navigaton_route_front);
        navigateText = (TextView) findViewById(R.id.navigaton_route_text);


    }

    /**
     * Each level label passes its own code ("P2", "P3", "-1", "0", "1") to setLevelTo. The two
     * route buttons step through the panel's route and keep each other enabled.
     */
    private void SetOnClickListeners() {

        p2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelTo("P2");
                Log.i("teszt", "P2 szint");

            }
        });
        p3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelTo("P3");
                Log.i("teszt", "P3 szint");

            }
        });
        lm1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelTo("-1");
                Log.i("teszt", "-1 szint");

            }
        });
        l0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelTo("0");
                Log.i("teszt", "0 szint");

            }
        });
        l1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelTo("1");
                Log.i("teszt", "1 szint");

            }
        });

        navigateBackRoute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("panel","panel navigate back");
                // A tap that finds no earlier element only disables the button. On the first
                // element the button therefore stays enabled until it is tapped once more. After a
                // real step back, forward is re-enabled because there is now a later element.
                if (!panel.HaveBackElement()) {
                    navigateBackRoute.setEnabled(false);
                } else {
                    panel.BackRoute();
                    navigateText.setText(panel.GetCurrentRouteName());
                    navigateFrontRoute.setEnabled(true);
                }
            }
        });

        navigateFrontRoute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("panel","panel navigate front");
                // Mirrors the back handler: the tap that finds no later element disables the
                // button. A real step forward re-enables back.
                if (!panel.HaveFrontElement()) {
                    navigateFrontRoute.setEnabled(false);
                } else {
                    panel.FrontRoute();
                    navigateBackRoute.setEnabled(true);
                    navigateText.setText(panel.GetCurrentRouteName());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
                super.onCreate(savedInstanceState);
                Log.i("mapActivity","mapActivity oncreate");

                // This reset is overridden in onResume by the value kept in Panel.handycap, so the
                // flag the map finally uses comes from there.
                MapNetwork.mapNetwork.Disabled(false);

        // Display size is read before the layout is set. It is the raw window metric, not the size
        // of any view.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenw = metrics.widthPixels;
        screenh = metrics.heightPixels;

        setContentView(R.layout.map);

        initBottomMenu();
        initTitleBar();
        // FindViews must come before SetOnClickListeners, and both after setContentView.
        FindViews();
        SetOnClickListeners();
        setSelectedMenu(R.id.menu03);

        // This local shadows the field. navigate runs here and again in onResume, so a fresh start
        // launches two WayNavigatorTasks and nt keeps only the second.
        Panel panel = (Panel) findViewById(R.id.panel);
        navigate();

        mImageWorker = new ImageFetcher(this, 200, 200);
        mImageWorker.setLoadingImage(R.drawable.banner_main);
        panel.mImageWorker = mImageWorker;


        final Button filter01 = (Button) findViewById(R.id.filter01);
        final Button filter02 = (Button) findViewById(R.id.filter02);
        final Button filter03 = (Button) findViewById(R.id.filter03);
        final Button filter04 = (Button) findViewById(R.id.filter04);
        final Button filter05 = (Button) findViewById(R.id.filter05);
        final Button filter06 = (Button) findViewById(R.id.filter06);
        final Button filter07 = (Button) findViewById(R.id.filter07);

        // Every filter starts selected. Each handler below toggles its button and writes 1 into
        // Panel.filtercat when the button becomes selected and 0 when it does not.
        filter01.setSelected(true);
        filter02.setSelected(true);
        filter03.setSelected(true);
        filter04.setSelected(true);
        filter05.setSelected(true);
        filter06.setSelected(true);
        filter07.setSelected(true);


        // Button filter0N writes Panel.filtercat[N] for N from 1 to 7; index 0 is never touched
        // here. Example: tapping a selected filter03 deselects it, sets filtercat[3] to 0 and
        // marks textures stale. Dots are not marked stale.
        filter01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = filter01.isSelected();
                if (sel) {
                    filter01.setSelected(false);
                    Panel.filtercat[1] = 0;
                } else {
                    filter01.setSelected(true);
                    Panel.filtercat[1] = 1;
                }
                Panel.texup2date = false;
            }
        });


        filter02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = filter02.isSelected();
                if (sel) {
                    filter02.setSelected(false);
                    Panel.filtercat[2] = 0;
                } else {
                    filter02.setSelected(true);
                    Panel.filtercat[2] = 1;
                }
                Panel.texup2date = false;
            }
        });

        filter03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = filter03.isSelected();
                if (sel) {
                    filter03.setSelected(false);
                    Panel.filtercat[3] = 0;
                } else {
                    filter03.setSelected(true);
                    Panel.filtercat[3] = 1;
                }
                Panel.texup2date = false;
            }
        });

        filter04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = filter04.isSelected();
                if (sel) {
                    filter04.setSelected(false);
                    Panel.filtercat[4] = 0;
                } else {
                    filter04.setSelected(true);
                    Panel.filtercat[4] = 1;
                }
                Panel.texup2date = false;
            }
        });

        filter05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = filter05.isSelected();
                if (sel) {
                    filter05.setSelected(false);
                    Panel.filtercat[5] = 0;
                } else {
                    filter05.setSelected(true);
                    Panel.filtercat[5] = 1;
                }
                Panel.texup2date = false;
            }
        });

        filter06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = filter06.isSelected();
                if (sel) {
                    filter06.setSelected(false);
                    Panel.filtercat[6] = 0;
                } else {
                    filter06.setSelected(true);
                    Panel.filtercat[6] = 1;
                }
                Panel.texup2date = false;
            }
        });

        filter07.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = filter07.isSelected();
                if (sel) {
                    filter07.setSelected(false);
                    Panel.filtercat[7] = 0;
                } else {
                    filter07.setSelected(true);
                    Panel.filtercat[7] = 1;
                }
                Panel.texup2date = false;
            }
        });


        final Button handy = (Button) findViewById(R.id.handy);
        final Button reset = (Button) findViewById(R.id.reset);
        final Button pos = (Button) findViewById(R.id.pos);


        // Toggles the Disabled flag on the shared MapNetwork and keeps the choice in
        // Panel.handycap for later resumes, then reruns route finding so the route reflects the
        // new setting.
        handy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = handy.isSelected();
                if (sel) {
                    handy.setSelected(false);
                    MapNetwork.mapNetwork.Disabled(false);
                } else {
                    handy.setSelected(true);
                    MapNetwork.mapNetwork.Disabled(true);
                }
                Panel.handycap = handy.isSelected();

                // The new task replaces nt without cancelling the one started before. Dots are
                // marked stale only after execute returns, while the task still runs in the
                // background.
                nt = new WayNavigatorTask(MapActivity.this);
                nt.execute(0);
                Log.i("mapActivity","mapActivity waynavigator");
                Panel.dotsup2date=false;
            }
        });

        reset.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Clears the navigation target and both ends of the route, and marks dots and
                // textures stale so the cleared state is redrawn; the route text follows.
                Panel.naviNode=null;
                Panel.dotsup2date = false;
                Panel.texup2date = false;
                MapNetwork.mapNetwork.DeleteShops();
                MapNetwork.mapNetwork.DeleteStartNode();
                RefreshNavigator();
            }
        });
        // Builds the same QR-or-manual choice as selectLocateMode("setStart"), with two
        // differences: intents are built from the application context, and System.gc is requested
        // after the map is finished. This dialog does not set canceled-on-touch-outside.
        pos.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                AlertDialog.Builder shopBubble = new AlertDialog.Builder(MapActivity.this);
                View content = View.inflate(MapActivity.this, R.layout.qr_or_manually_popup ,null);
                Button cancel = (Button)content.findViewById(R.id.btnCancel);
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlalert.dismiss();
                        Intent intent = new Intent(getApplicationContext(), ShopFinderScreen.class);
                        intent.putExtra("mode", "setStart");
                        startActivity(intent);
                        finish();
                        System.gc();
                    }
                });
                Button ok = (Button) content.findViewById(R.id.btnOk);
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlalert.dismiss();
                        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                        startActivity(intent);
                    }
                });
                shopBubble.setCancelable(true);
                shopBubble.setView(content);
                dlalert = shopBubble.create();
                dlalert.setCancelable(true);
                dlalert.show();
            }
        });

    }


    /**
     * Starts route finding with argument 0 and keeps the task in nt so onPause can cancel it. Each
     * call replaces the previous reference.
     */
    public void navigate()
    {
        nt = new WayNavigatorTask(this);
        nt.execute(0);


    }

    /**
     * Maps a MapData level id, compared in its string form, to the label code setLevelTo expects.
     * Example: the string of LVLM1_ID selects "-1". A null id falls back to "0", and an id
     * matching no level changes nothing.
     */
    public void setLevelToById(String levelId) {
        if (levelId == null) {
            setLevelTo("0");
        } else if (levelId.equals("" + MapData.LVLP2_ID)) {

            setLevelTo("P2");
        } else if (levelId.equals("" + MapData.LVLP3_ID)) {
            setLevelTo("P3");
        } else if (levelId.equals("" + MapData.LVLM1_ID)) {
            setLevelTo("-1");
        } else if (levelId.equals("" + MapData.LVL0_ID)) {
            setLevelTo("0");
        } else if (levelId.equals("" + MapData.LVL1_ID)) {
            setLevelTo("1");
        }

    }

    /**
     * Resets all five labels to white, then highlights the chosen one, sets the panel level to the
     * matching MapData id string and updates the indicator. Only dots are marked stale, not
     * textures. An unknown code leaves every label white and changes nothing else.
     */
    public void setLevelTo(String lvl) {
        Log.i("target", "target level set by line 526...");

        p2.setTextColor(Color.parseColor("#ffffff"));
        p3.setTextColor(Color.parseColor("#ffffff"));
        lm1.setTextColor(Color.parseColor("#ffffff"));
        l0.setTextColor(Color.parseColor("#ffffff"));
        l1.setTextColor(Color.parseColor("#ffffff"));


        if (lvl.equals("P2")) {
            panel.setLevel(""+MapData.LVLP2_ID);
            lvli.setText("P2");

            p2.setTextColor(Color.parseColor("#dc4009"));

            Panel.dotsup2date = false;

        } else if (lvl.equals("P3")) {

            panel.setLevel(""+MapData.LVLP3_ID);

            lvli.setText("P3");

            p3.setTextColor(Color.parseColor("#dc4009"));

            Panel.dotsup2date = false;
        } else if (lvl.equals("-1")) {

            panel.setLevel(""+MapData.LVLM1_ID);

            lvli.setText("-1");

            lm1.setTextColor(Color.parseColor("#dc4009"));

            Panel.dotsup2date = false;
        } else if (lvl.equals("0")) {

            panel.setLevel(""+MapData.LVL0_ID);

            lvli.setText("0");

            l0.setTextColor(Color.parseColor("#dc4009"));

            Panel.dotsup2date = false;
        } else if (lvl.equals("1")) {

            panel.setLevel(""+MapData.LVL1_ID);

            lvli.setText("1");

            l1.setTextColor(Color.parseColor("#dc4009"));

            Panel.dotsup2date = false;
        }

    }




}
