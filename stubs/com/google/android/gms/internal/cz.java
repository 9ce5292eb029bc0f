// Stand-in for the ad SDK's ad-request builder (shrunk name): it keeps what it is given.
package com.google.android.gms.internal;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.b;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class cz {
    private final List<String> keywords = new ArrayList<>();
    private final List<String> testDevices = new ArrayList<>();
    private final List<String> emulatorDevices = new ArrayList<>();
    private final Map<Class<? extends b>, Bundle> extras = new HashMap<>();
    private int gender;
    private Location location;
    private Date birthday;
    private boolean childDirected;
    private boolean designedForFamilies;

    public void a(int gender) { this.gender = gender; }

    public void a(Location location) { this.location = location; }

    public void a(Class<? extends b> adapter, Bundle bundle) { extras.put(adapter, bundle); }

    public void a(String keyword) { keywords.add(keyword); }

    public void a(Date birthday) { this.birthday = birthday; }

    public void a(boolean childDirected) { this.childDirected = childDirected; }

    public void b(String device) { testDevices.add(device); }

    public void b(boolean designedForFamilies) { this.designedForFamilies = designedForFamilies; }

    public void c(String device) { emulatorDevices.add(device); }
}
