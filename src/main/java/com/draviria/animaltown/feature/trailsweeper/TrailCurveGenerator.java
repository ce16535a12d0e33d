package com.draviria.animaltown.feature.trailsweeper;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A winding trail from a start point to an end point: control points are spread evenly along
 * the straight line and pushed sideways by a random offset, and a Catmull-Rom spline runs
 * through start, control points and end. Points closer than the minimum distance to the
 * previous kept point are dropped.
 */
public class TrailCurveGenerator {
    private Vector3 startPoint = new Vector3();
    private Vector3 endPoint = new Vector3();
    private float minDistanceBetweenNodes = 0;
    private int numberOfControlPoints = 0;
    Random random = new Random();

    public void setStartPoint(Vector3 startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(Vector3 endPoint) {
        this.endPoint = endPoint;
    }

    public void setMinDistanceBetweenNodes(float minDistanceBetweenNodes) {
        this.minDistanceBetweenNodes = minDistanceBetweenNodes;
    }

    public void setNumberOfControlPoints(int numberOfControlPoints) {
        this.numberOfControlPoints = numberOfControlPoints;
    }

    List<Vector2> getControlPoints() {
        List<Vector2> points = new ArrayList<Vector2>();
        Vector2 start = new Vector2(startPoint.x, startPoint.y);
        Vector2 end = new Vector2(endPoint.x, endPoint.y);
        Vector2 normal = new Vector2(end).sub(start);
        float length = normal.len();
        normal.set(-normal.y, normal.x);
        if (length > 0)
            normal.scl(1f / length);
        points.add(start);
        for (int i = 1; i <= numberOfControlPoints; i++) {
            float t = (float) i / (numberOfControlPoints + 1);
            // sideways by up to a tenth of the trail's length
            float offset = (random.nextFloat() * 2 - 1) * length * 0.1f;
            points.add(new Vector2(start).lerp(end, t).add(normal.x * offset, normal.y * offset));
        }
        points.add(end);
        return points;
    }

    static float catmullRom(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t, t3 = t2 * t;
        return 0.5f * ((2 * p1) + (-p0 + p2) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2 + (-p0 + 3 * p1 - 3 * p2 + p3) * t3);
    }

    /**
     * The trail's points from start to end, samplesPerSegment points for each stretch between two
     * control points.
     */
    public List<Vector2> getPointsOnCatmullSplinePath(int samplesPerSegment) {
        List<Vector2> controls = getControlPoints();
        List<Vector2> path = new ArrayList<Vector2>();
        path.add(new Vector2(controls.get(0)));
        for (int i = 0; i < controls.size() - 1; i++) {
            Vector2 p0 = controls.get(Math.max(i - 1, 0));
            Vector2 p1 = controls.get(i);
            Vector2 p2 = controls.get(i + 1);
            Vector2 p3 = controls.get(Math.min(i + 2, controls.size() - 1));
            for (int s = 1; s <= samplesPerSegment; s++) {
                float t = (float) s / samplesPerSegment;
                Vector2 point = new Vector2(catmullRom(p0.x, p1.x, p2.x, p3.x, t), catmullRom(p0.y, p1.y, p2.y, p3.y, t));
                boolean last = i == controls.size() - 2 && s == samplesPerSegment;
                if (last || point.dst(path.get(path.size() - 1)) >= minDistanceBetweenNodes)
                    path.add(point);
            }
        }
        return path;
    }
}
