package com.norlevik.hdms.app.ui.main.home.model;

import java.io.Serializable;

public class HomeDiscuss implements Serializable {
}
