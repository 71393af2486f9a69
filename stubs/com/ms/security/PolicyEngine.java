// Stand-in, for compiling only, for the policy engine of the Microsoft Java VM. It never reaches
// the build output: at run time its absence is what tells the installer that it is not inside
// Internet Explorer.
package com.ms.security;

public class PolicyEngine {
   public static void assertPermission(PermissionID id) {}
}
