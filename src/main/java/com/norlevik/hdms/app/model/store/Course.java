package com.norlevik.hdms.app.model.store;

import java.io.Serializable;

public class Course implements Serializable {
}
