package com.galsaza.view.pagesdevconfig.alexa_alarm.alarms;

import androidx.fragment.app.Fragment;

/** Page for adding an Alexa alarm. The alarm list hides its add button, so nothing opens it. */
public class AddAlarmFragment extends Fragment {
}
