package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's VertexConsumer (class_4588): keeps each vertex as {x, y, z, r, g, b, a,
 * light}, its position with the matrix applied.
 */
public class class_4588 {
    public final List<float[]> vertices = new ArrayList<>();

    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        vertices.add(new float[] {p.x, p.y, p.z, 0, 0, 0, 0, 0});
        return this;
    }

    public class_4588 method_1336(int r, int g, int b, int a) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = r; v[4] = g; v[5] = b; v[6] = a;
        return this;
    }

    public class_4588 method_60803(int light) {
        vertices.get(vertices.size() - 1)[7] = light;
        return this;
    }
}
