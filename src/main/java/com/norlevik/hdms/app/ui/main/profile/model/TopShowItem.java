package com.norlevik.hdms.app.ui.main.profile.model;

import java.io.Serializable;

public class TopShowItem implements Serializable {
}
