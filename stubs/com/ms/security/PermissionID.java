// Stand-in, for compiling only, for the permission names of the Microsoft Java VM. It never
// reaches the build output.
package com.ms.security;

public class PermissionID {
   public static final PermissionID SYSTEM = new PermissionID();
}
